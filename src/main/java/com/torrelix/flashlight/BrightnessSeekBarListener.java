package com.torrelix.flashlight;

import android.widget.SeekBar;

/**
 * Seek bar listener that applies every progress change to the screen-light activity at once. It
 * saves the value only when the touch ends, so dragging doesn't save each step.
 */
class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {

   final ScreenlightActivity activity;

   BrightnessSeekBarListener(ScreenlightActivity activityInstance) {
      activity = activityInstance;
   }

   @Override
   public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
      activity.applyLevel(progress);
   }

   @Override
   public void onStartTrackingTouch(SeekBar seek) {
   }

   @Override
   public void onStopTrackingTouch(SeekBar seek) {
      activity.saveSeekValue(seek.getProgress());
   }
}
