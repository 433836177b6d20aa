package com.torrelix.flashlight;

import com.torrelix.flashlight.camera.AppState;

class StrobeThread extends Thread {

   final FlashlightActivity owner;

   StrobeThread(FlashlightActivity outer) {
      owner = outer;
   }

   @Override
   public void run() {
      try {
         final Thread thisThread = Thread.currentThread();
         boolean turnOn = true;
         int patternStep = 0;
         final int patternLength = 18;
         // Modes: strobePeriod > 0 is frequency, -1 is the steady light (MAX), -2 is the SOS
         // pattern, and anything else falls back. The loop exits only after a sleep, once owner.strobeThread stops referencing this
         // thread, so stopping can lag by one period.
         while (owner.strobeThread == thisThread) {

            // strobe flash according to mode
            if (owner.strobePeriod > 0) {
               // strobe rate frequency mode
               if (turnOn) {
                  FlashlightActivity.torchController.setFlashMode(AppState.FLASH_MODE_TORCH);
               } else {
                  FlashlightActivity.torchController.setFlashMode(AppState.FLASH_MODE_OFF);
               }
            } else if (owner.strobePeriod == -1) {
               // steady mode
               if (FlashlightActivity.torchController.getFlashMode() != AppState.FLASH_MODE_TORCH) {
                  // Steady and fallback only switch the torch on, and only when it is not on
                  // already. They never switch it off.
                  FlashlightActivity.torchController.setFlashModeCancellingFocus(AppState.FLASH_MODE_TORCH);
               }
            } else if (owner.strobePeriod == -2) {
               // SOS mode
               if ((patternStep & 1) == 0) {
                  // Even steps switch the torch on and odd steps off. Each step sleeps its own pattern
                  // delay.
                  FlashlightActivity.torchController.setFlashMode(AppState.FLASH_MODE_TORCH);
               } else {
                  FlashlightActivity.torchController.setFlashMode(AppState.FLASH_MODE_OFF);
               }
            } else {
               // none of the above
               if (FlashlightActivity.torchController.getFlashMode() != AppState.FLASH_MODE_TORCH) {
                  FlashlightActivity.torchController.setFlashModeCancellingFocus(AppState.FLASH_MODE_TORCH);
               }
            }

            // now, sleep until the next delay is determined
            if (owner.strobePeriod > 0) {
               // strobe rate frequency mode
               Thread.sleep(owner.strobePeriod, owner.strobePeriodFraction);
            } else if (owner.strobePeriod == -1) {
               // steady mode
               Thread.sleep(100);
            } else if (owner.strobePeriod == -2) {
               // SOS mode - use pattern-specific delays
               Thread.sleep(owner.strobePattern[patternStep]);
            } else {
               // none of the above
               Thread.sleep(100);
            }
            // alternate mode
            turnOn = !turnOn;
            // patternStep wraps at 18, so strobePattern must hold at least 18 entries. turnOn
            // toggles every pass, whatever the mode.
            patternStep++;
            patternStep = patternStep % (patternLength);

         }
      } catch (InterruptedException ignored) {
         ignored.printStackTrace();
         FlashlightActivity.torchController.setFlashModeCancellingFocus(AppState.FLASH_MODE_OFF);
      }
      FlashlightActivity.torchController.setFlashModeCancellingFocus(AppState.FLASH_MODE_OFF);
   }
}
