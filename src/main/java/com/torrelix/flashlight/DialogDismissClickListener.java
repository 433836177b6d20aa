package com.torrelix.flashlight;

import android.app.Dialog;
import android.view.View;

/**
 * Causes calling Dialog to close when View is clicked.
 */
class DialogDismissClickListener implements View.OnClickListener {

   private final Dialog dialog;

   DialogDismissClickListener(Dialog diag) {
      dialog = diag;
   }

   @Override
   public void onClick(View v) {
      // Works for any view, and the clicked view itself is ignored.
      dialog.dismiss();
   }
}
