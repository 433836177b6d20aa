package com.torrelix.flashlight;

import android.view.View;

/**
 * Click handler that logs a DiscoStrobe event, passes 5 to the rate prompt's recordEvent, then
 * runs the owner's menu action named Disco.
 */
class DiscoStrobeClickListener implements View.OnClickListener {

   final FlashlightActivity owner;

   DiscoStrobeClickListener(FlashlightActivity outer) {
      owner = outer;
   }

   @Override
   public void onClick(View v) {
      FlashlightActivity.tracker.sendEvent("Click", "Button", "DiscoStrobe", 0l);
      FlashlightActivity.ratePrompt.recordEvent(5);
      owner.handleMenuAction("Disco");
   }
}
