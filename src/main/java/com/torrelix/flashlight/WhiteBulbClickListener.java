package com.torrelix.flashlight;

import android.view.View;

/**
 * Click handler that logs a WhiteBulb button event, passes 5 to the rate prompt's recordEvent,
 * then runs the owner's WhiteBulb menu action.
 */
class WhiteBulbClickListener implements View.OnClickListener {

   final FlashlightActivity owner;

   WhiteBulbClickListener(FlashlightActivity outer) {
      owner = outer;
   }

   @Override
   public void onClick(View v) {
      FlashlightActivity.tracker.sendEvent("Click", "Button", "WhiteBulb", 0l);
      FlashlightActivity.ratePrompt.recordEvent(5);
      owner.handleMenuAction("WhiteBulb");
   }
}
