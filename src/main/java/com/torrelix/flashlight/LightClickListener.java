/*
 * Click handler that asks the night vision activity to run its "Light" action whenever its view is
 * tapped.
 */
package com.torrelix.flashlight;

import android.view.View;

class LightClickListener implements View.OnClickListener
{
    final NightVisionActivity  activity;

    LightClickListener ( final NightVisionActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick ( final View v ) {
        // The action is selected by this exact string.
        activity.handleAction ( "Light" );
    }
}
