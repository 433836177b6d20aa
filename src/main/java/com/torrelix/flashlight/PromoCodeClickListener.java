/*
 * Checks the code typed into the promo prompt dialog, and every path ends by dismissing that
 * prompt. Empty input, or promos not enabled on the owner, end early. Text containing one accepted
 * phrase, with or without spaces, is checked against the promo checker's record for a fixed key
 * and then registered. On success the success dialog opens with its OK button wired to the unlock
 * listener. Any other text gets an invalid-code toast.
 */
package com.torrelix.flashlight;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torrelix.libcore.DeviceHelper;

import java.util.Locale;

class PromoCodeClickListener implements View.OnClickListener {

   final FlashlightActivity owner;
   private final Dialog promptDialog;
   private final Dialog successDialog;

   PromoCodeClickListener(FlashlightActivity outer, Dialog prompt, Dialog success) {
      owner = outer;
      promptDialog = prompt;
      successDialog = success;
   }

   @Override
   public void onClick(View v) {
      boolean result;
      String promoCode;
      String valueLowCase;

      // get value
      final EditText input = (EditText) promptDialog.findViewById(R.id.dialog_edittext);
      promoCode = input.getText().toString().trim();
      if (promoCode != null) {

         if (promoCode.length() == 0) {
            promptDialog.dismiss();
            return;
         }
         else if (!owner.isPromoEnabled()) {
            DeviceHelper.showToast((owner.getBaseContext()), "promo not available yet", false, 0, 0);
            promptDialog.dismiss();
            return;
         }

         // do a very loose string compare
         valueLowCase = promoCode.toLowerCase(Locale.US);
         if (valueLowCase.contains("app of the day") || valueLowCase.contains("appoftheday")) {
            // check if valid date time
            final boolean firstChecked = FlashlightActivity.promoChecker.hasRecord("appoftheday2013");
            // A code already on record whose isDue check is false is refused as expired. A first
            // entry, or one still due, goes on to registration.
            if (firstChecked && !FlashlightActivity.promoChecker.isDue("appoftheday2013")) {
               // entered promo code already expired.
               DeviceHelper.showToast((owner.getBaseContext()), "this code was expired", false, 0, 0);
               promptDialog.dismiss();
               return;
            }
            result = FlashlightActivity.promoChecker.register("appoftheday2013", true, 26, 3, 2014);
            // The insertion event is logged whether or not registration succeeded.
            FlashlightActivity.tracker.sendEvent("Click", "General", "PromoCodeInsertion", 0l);
            if (!result) {
               // unexpected error
               DeviceHelper.showToast((owner.getBaseContext()), "unknown error occured", false, 0, 0);
               promptDialog.dismiss();
            } else {
               // success
               final Button buttonSend = (Button) successDialog.findViewById(R.id.dialog_ok_button);
               // The OK button gets a fresh unlock listener bound to the success dialog before the
               // dialog is shown.
               buttonSend.setOnClickListener(new PromoUnlockClickListener(this, successDialog));
               successDialog.show();
               promptDialog.dismiss();
            }
         } else {
            // code entered was not good enough
            DeviceHelper.showToast((owner.getBaseContext()), "invalid code", false, 0, 0);
            promptDialog.dismiss();
         }
      } else {
         // no input
         promptDialog.dismiss();
      }
   }

}
