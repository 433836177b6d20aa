/*
 * Click handler that saves 1 as the screenlight activity's color transition level through
 * saveColorTransLevel on each tap.
 */
package com.torrelix.flashlight;

import android.view.View;

class ScreenlightOneClickListener implements View.OnClickListener
{
    final ScreenlightActivity  activity;

    ScreenlightOneClickListener ( final ScreenlightActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick ( final View v ) {
        activity.saveColorTransLevel ( 1 );
    }
}
