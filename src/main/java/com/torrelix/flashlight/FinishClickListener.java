/*
 * Click handler that closes the screenlight activity by calling its finish, whichever view it is
 * attached to.
 */
package com.torrelix.flashlight;

import android.view.View;

class FinishClickListener implements View.OnClickListener
{
    final ScreenlightActivity  activity;

    FinishClickListener ( final ScreenlightActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick ( final View v ) {
        activity.finish();
    }
}
