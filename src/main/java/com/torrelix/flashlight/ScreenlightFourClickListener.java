/*
 * Click handler that saves 4 as the screenlight activity's color transition level through
 * saveColorTransLevel on each tap.
 */
package com.torrelix.flashlight;

import android.view.View;

class ScreenlightFourClickListener implements View.OnClickListener
{
    final ScreenlightActivity  activity;

    ScreenlightFourClickListener ( final ScreenlightActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick ( final View v ) {
        activity.saveColorTransLevel ( 4 );

    }
}
