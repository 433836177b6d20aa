/*
 * Click handler that asks the night vision activity to run its "Share" action whenever its view is
 * tapped.
 */
package com.torrelix.flashlight;

import android.view.View;

class ShareClickListener implements View.OnClickListener
{
    final NightVisionActivity  activity;

    ShareClickListener ( final NightVisionActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick ( final View v ) {
        // The action is selected by this exact string.
        activity.handleAction ( "Share" );
    }
}
