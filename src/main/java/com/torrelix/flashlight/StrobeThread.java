package com.torrelix.flashlight;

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
         // Modes: strobePeriod > 0 is frequency, -1 is SOS, -2 is disco, and anything else falls
         // back. The loop exits only after a sleep, once owner.strobeThread stops referencing this
         // thread, so stopping can lag by one period.
         while (owner.strobeThread == thisThread) {

            // strobe flash according to mode
            if (owner.strobePeriod > 0) {
               // strobe rate frequency mode
               if (turnOn) {
                  FlashlightActivity.torchController.enableLevel(32);
               } else {
                  FlashlightActivity.torchController.enableLevel(2);
               }
            } else if (owner.strobePeriod == -1) {
               // SOS mode
               if (FlashlightActivity.torchController.getStatus() != 32) {
                  // SOS and fallback only call disableLevel(32), and only when getStatus() is not
                  // 32. They never enable a level.
                  FlashlightActivity.torchController.disableLevel(32);
               }
            } else if (owner.strobePeriod == -2) {
               // disco mode
               if ((patternStep & 1) == 0) {
                  // Even steps enable 32 and odd steps enable 2. Each step sleeps its own pattern
                  // delay.
                  FlashlightActivity.torchController.enableLevel(32);
               } else {
                  FlashlightActivity.torchController.enableLevel(2);
               }
            } else {
               // none of the above
               if (FlashlightActivity.torchController.getStatus() != 32) {
                  FlashlightActivity.torchController.disableLevel(32);
               }
            }

            // now, sleep until the next delay is determined
            if (owner.strobePeriod > 0) {
               // strobe rate frequency mode
               Thread.sleep(owner.strobePeriod, owner.strobePeriodFraction);
            } else if (owner.strobePeriod == -1) {
               // SOS mode
               Thread.sleep(100);
            } else if (owner.strobePeriod == -2) {
               // disco mode - use pattern-specific delays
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
         FlashlightActivity.torchController.disableLevel(2);
      }
      FlashlightActivity.torchController.disableLevel(2);
   }
}
