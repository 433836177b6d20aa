/*
 * Click handler that saves 3 as the screenlight activity's color transition level through
 * saveColorTransLevel on each tap.
 */
package com.torrelix.flashlight;

import android.view.View;

class ScreenlightThreeClickListener implements View.OnClickListener
{
    final ScreenlightActivity  activity;

    ScreenlightThreeClickListener ( final ScreenlightActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick ( final View v ) {
        activity.saveColorTransLevel ( 3 );
    }
}
