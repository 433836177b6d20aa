/*
 * Click handler that saves 5 as the screenlight activity's color transition level through
 * saveColorTransLevel.
 */
package com.torrelix.flashlight;

import android.view.View;

class LevelFiveClickListener implements View.OnClickListener
{
    final ScreenlightActivity  activity;

    LevelFiveClickListener ( final ScreenlightActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick ( final View v ) {
        activity.saveColorTransLevel ( 5 );
    }
}
