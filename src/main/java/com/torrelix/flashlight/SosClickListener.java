package com.torrelix.flashlight;

import android.view.View;

/**
 * Click handler that logs an SOS event, resets the frequency bar and its saved preference to 0,
 * then starts SOS mode on the owner.
 */
class SosClickListener implements View.OnClickListener {

   final FlashlightActivity owner;

   SosClickListener(FlashlightActivity outer) {
      owner = outer;
   }

   @Override
   public void onClick(View v) {
      FlashlightActivity.tracker.sendEvent("Click", "Button", "SOS", 0l);
      owner.frequencySeekBar.setProgress(0);
      FlashlightActivity.prefs.setInt("strobe_frequency_bar", 0);
      owner.startSosMode();
   }

}
