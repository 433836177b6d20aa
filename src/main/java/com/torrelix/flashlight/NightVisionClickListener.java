package com.torrelix.flashlight;

import android.view.View;

/**
 * Click handler that logs a NightVision button event, passes 5 to the rate prompt's recordEvent,
 * then runs the owner's NightVision menu action.
 */
class NightVisionClickListener implements View.OnClickListener {

   final FlashlightActivity owner;

   NightVisionClickListener(FlashlightActivity outer) {
      owner = outer;
   }

   @Override
   public void onClick(View v) {
      FlashlightActivity.tracker.sendEvent("Click", "Button", "NightVision", 0l);
      FlashlightActivity.ratePrompt.recordEvent(5);
      owner.handleMenuAction("NightVision");
   }
}
