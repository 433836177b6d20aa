package com.torrelix.flashlight;

import android.view.View;

/**
 * Click handler that logs a ScreenLock event with the owner's screenLocked value as read before
 * toggleScreenLock changes it.
 */
class ScreenLockClickListener implements View.OnClickListener {

   final FlashlightActivity owner;

   ScreenLockClickListener(FlashlightActivity outer) {
      owner = outer;
   }

   @Override
   public void onClick(View v) {
      FlashlightActivity.tracker.sendEvent("Click", "Button", "ScreenLock", owner.screenLocked);
      owner.toggleScreenLock();
   }

}
