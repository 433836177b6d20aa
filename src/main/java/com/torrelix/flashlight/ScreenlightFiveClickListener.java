/*
 * Click handler that saves 5 as the screenlight activity's emergency level, not as a color
 * transition level like its siblings.
 */
package com.torrelix.flashlight;

import android.view.View;

class ScreenlightFiveClickListener implements View.OnClickListener
{
    final ScreenlightActivity  activity;

    ScreenlightFiveClickListener ( final ScreenlightActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick ( final View v ) {
        activity.saveEmergencyLevel( 5 );
    }
}
