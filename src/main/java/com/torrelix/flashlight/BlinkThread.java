package com.torrelix.flashlight;

/**
 * Runs until activity.flashThread stops pointing at this thread. Replacing or clearing that field
 * ends the loop after the current sleep.
 */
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
            ScreenlightActivity.controller.enableLevel(32);
            Thread.sleep(0, 200000);
            ScreenlightActivity.controller.enableLevel(2);
            Thread.sleep(activity.strobeDelay);
         }
      } catch (InterruptedException ignored) {
         ignored.printStackTrace();
         ScreenlightActivity.controller.disableLevel(2);
      }
      // Reached both when the loop ends normally and after an interrupt.
      ScreenlightActivity.controller.disableLevel(2);
   }

}
