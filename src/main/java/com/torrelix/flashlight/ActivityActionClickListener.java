package com.torrelix.flashlight;

import android.view.View;

/**
 * Click handler that calls toggleFlash on the screen-light activity it was built with, on every
 * click.
 */
class ActivityActionClickListener implements View.OnClickListener {

   final ScreenlightActivity activity;

   ActivityActionClickListener(ScreenlightActivity activityInstance) {
      activity = activityInstance;
   }

   @Override
   public void onClick(View v) {
      activity.toggleFlash();
   }
}
