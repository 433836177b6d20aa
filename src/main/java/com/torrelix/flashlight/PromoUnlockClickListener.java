package com.torrelix.flashlight;

import android.app.Dialog;
import android.view.View;

/**
 * Click handler on the promo success dialog. It disables the ad banner, stores 1000 under the
 * gui_nv_color_val preference, then closes the dialog.
 */
class PromoUnlockClickListener implements View.OnClickListener {

   final PromoCodeClickListener parent;
   private final Dialog dialog;

   PromoUnlockClickListener(PromoCodeClickListener parentInstance, Dialog dialogInstance) {
      parent = parentInstance;
      dialog = dialogInstance;
   }

   @Override
   public void onClick(View v) {
      FlashlightActivity.adBanner.disable();
      FlashlightActivity.prefs.setInt("gui_nv_color_val", 1000);
      dialog.dismiss();

   }

}
