/*
 * Click handler that saves 2 as the screenlight activity's color transition level through
 * saveColorTransLevel on each tap.
 */
package com.torrelix.flashlight;

import android.view.View;

class ScreenlightTwoClickListener implements View.OnClickListener
{
    final ScreenlightActivity  activity;

    ScreenlightTwoClickListener ( final ScreenlightActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick ( final View v ) {
        activity.saveColorTransLevel ( 2 );
    }
}
