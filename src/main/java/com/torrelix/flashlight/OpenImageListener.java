/*
 * Click handler that opens the activity's most recently saved picture in an external viewer, typed
 * as a JPEG file.
 */
package com.torrelix.flashlight;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import com.torrelix.libcore.AppInfo;

class OpenImageListener implements View.OnClickListener
{
    final NightVisionActivity  activity;

    OpenImageListener ( final NightVisionActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick ( final View v ) {
        // Does nothing until a picture has been saved.
        if ( activity.savedPicture != null ) {
            Intent intent = new Intent();
            intent.setAction ( Intent.ACTION_VIEW );
            intent.setDataAndType ( Uri.fromFile ( activity.savedPicture ), "image/jpeg" );
            // The tapped view's context is used to start the viewer.
            AppInfo.startActivitySafely ( v.getContext(), intent );
        }
    }
}
