/*
 * Background loop that pulses the camera flash: torch on briefly, then off for the activity's
 * strobeDelay milliseconds. It repeats while the activity's flashThread field still points at this
 * thread. Changing that field ends the loop after the current sleep, and both normal exit and
 * interruption leave the flash off.
 */
package com.torrelix.flashlight;

import com.torrelix.flashlight.camera.AppState;

class BlinkThread extends Thread {

   final ScreenlightActivity activity;

   BlinkThread(ScreenlightActivity activityInstance) {
      activity = activityInstance;
   }

   @Override
   public void run() {
      try {
         final Thread thisThread = Thread.currentThread();
         while (activity.flashThread == thisThread) {
            ScreenlightActivity.controller.setFlashMode(AppState.FLASH_MODE_TORCH);
            // 0 ms plus 200000 ns makes a 0.2 ms on-pulse.
            Thread.sleep(0, 200000);
            ScreenlightActivity.controller.setFlashMode(AppState.FLASH_MODE_OFF);
            Thread.sleep(activity.strobeDelay);
         }
      } catch (InterruptedException ignored) {
         ignored.printStackTrace();
         ScreenlightActivity.controller.setFlashModeCancellingFocus(AppState.FLASH_MODE_OFF);
      }
      ScreenlightActivity.controller.setFlashModeCancellingFocus(AppState.FLASH_MODE_OFF);
   }

}
