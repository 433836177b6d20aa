package com.torrelix.flashlight;

import android.widget.SeekBar;

/**
 * Seek bar listener that stores every progress value in the owner's barProgress and applies it as
 * the strobe frequency at once. It writes the value to preferences only when the touch ends.
 */
class StrobeFrequencyListener implements SeekBar.OnSeekBarChangeListener {

   final FlashlightActivity owner;

   StrobeFrequencyListener(FlashlightActivity outer) {
      owner = outer;
   }

   @Override
   public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
      owner.barProgress = progress;
      owner.setStrobeFrequency(progress);
   }

   @Override
   public void onStartTrackingTouch(SeekBar seek) {
   }

   @Override
   public void onStopTrackingTouch(SeekBar seek) {
      FlashlightActivity.prefs.setInt("strobe_frequency_bar", seek.getProgress());
   }
}
