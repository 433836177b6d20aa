/*
 * Click handler that asks the night vision activity to run its "Color" action whenever its view is
 * tapped.
 */
package com.torrelix.flashlight;

import android.view.View;

class ColorClickListener implements View.OnClickListener
{
    final NightVisionActivity  activity;

    ColorClickListener ( final NightVisionActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick ( final View v ) {
        // The action is selected by this exact string.
        activity.handleAction ( "Color" );
    }
}
