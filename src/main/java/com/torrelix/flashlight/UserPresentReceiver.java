package com.torrelix.flashlight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torrelix.libcore.DeviceHelper;

class UserPresentReceiver extends BroadcastReceiver {

   final FlashlightActivity owner;

   UserPresentReceiver(FlashlightActivity outer) {
      owner = outer;
   }

   @Override
   public void onReceive(Context context, Intent intent) {

      // short pause before restarting the preview
      try {
         // onReceive runs on the main thread, so this 150 ms pause blocks it before the preview
         // restarts.
         Thread.sleep(150);
      } catch (InterruptedException e) {
         e.printStackTrace();
      }

      FlashlightActivity.tracker.sendEvent("Broadcast", "UserPresent", "Wrapper", 0l);
      FlashlightActivity.torchController.restartPreview();

      DeviceHelper.showToast(context, "Welcome back :)", true, 0, 0);
   }
}
