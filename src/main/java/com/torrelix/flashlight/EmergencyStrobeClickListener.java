package com.torrelix.flashlight;

import android.view.View;

/**
 * Click handler that logs an EmergencyStrobe event, passes 5 to the rate prompt's recordEvent,
 * then runs the owner's menu action named Emergency.
 */
class EmergencyStrobeClickListener implements View.OnClickListener {

   final FlashlightActivity owner;

   EmergencyStrobeClickListener(FlashlightActivity outer) {
      owner = outer;
   }

   @Override
   public void onClick(View v) {
      FlashlightActivity.tracker.sendEvent("Click", "Button", "EmergencyStrobe", 0l);
      FlashlightActivity.ratePrompt.recordEvent(5);
      owner.handleMenuAction("Emergency");
   }

}
