package com.torrelix.flashlight;

import android.view.View;

/**
 * Click handler that sets the activity's brightness seek bar to 100, on every click.
 */
class BrightnessMaxClickListener implements View.OnClickListener {

   final ScreenlightActivity activity;

   BrightnessMaxClickListener(ScreenlightActivity activityInstance) {
      activity = activityInstance;
   }

   @Override
   public void onClick(View v) {
      activity.brightnessSeekBar.setProgress(100);
   }
}
