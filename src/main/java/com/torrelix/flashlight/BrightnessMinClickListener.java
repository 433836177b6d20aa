package com.torrelix.flashlight;

import android.view.View;

/**
 * Click handler that sets the activity's brightness seek bar to 0, on every click.
 */
class BrightnessMinClickListener implements View.OnClickListener {

   final ScreenlightActivity activity;

   BrightnessMinClickListener(ScreenlightActivity activityInstance) {
      activity = activityInstance;
   }

   @Override
   public void onClick(View v) {
      activity.brightnessSeekBar.setProgress(0);
   }
}
