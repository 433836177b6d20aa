package com.torrelix.flashlight;

import android.view.View;

/**
 * Click handler that logs a StrobeMax event, then sets the frequency bar to 100 and saves 100
 * under the strobe_frequency_bar preference key.
 */
class StrobeMaxClickListener implements View.OnClickListener {

   final FlashlightActivity owner;

   StrobeMaxClickListener(FlashlightActivity outer) {
      owner = outer;
   }

   @Override
   public void onClick(View v) {
      FlashlightActivity.tracker.sendEvent("Click", "Button", "StrobeMax", 0l);
      owner.frequencySeekBar.setProgress(100);
      FlashlightActivity.prefs.setInt("strobe_frequency_bar", 100);
   }

}
