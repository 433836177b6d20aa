package com.torrelix.flashlight;

import android.view.View;

/**
 * Click handler that logs a MainSwitch event carrying the owner's current barProgress as its
 * value, passes 5 to recordEvent, then toggles the light.
 */
class MainSwitchClickListener implements View.OnClickListener {

   final FlashlightActivity owner;

   MainSwitchClickListener(FlashlightActivity outer) {
      owner = outer;
   }

   @Override
   public void onClick(View v) {
      FlashlightActivity.tracker.sendEvent("Click", "Button", "MainSwitch", owner.barProgress);
      FlashlightActivity.ratePrompt.recordEvent(5);
      owner.toggleLight();
   }
}
