/*
 * Click handler that calls toggleFilterList with 0 on the night vision activity whenever its view
 * is tapped.
 */
package com.torrelix.flashlight;

import android.view.View;

class ResetClickListener implements View.OnClickListener
{
    final NightVisionActivity  activity;

    ResetClickListener ( final NightVisionActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick ( final View v ) {
        activity.toggleFilterList ( 0 );
    }
}
