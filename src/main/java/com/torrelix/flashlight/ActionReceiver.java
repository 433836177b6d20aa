/*
 * Forwards each received broadcast to the owning activity, which first reads battery state from
 * the intent and then redraws the battery icon.
 */
package com.torrelix.flashlight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ActionReceiver extends BroadcastReceiver {

   final FlashlightActivity owner;

   public ActionReceiver(FlashlightActivity outer) {
      owner = outer;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      owner.updateBatteryState(intent);
      owner.updateBatteryIcon();
   }

}
