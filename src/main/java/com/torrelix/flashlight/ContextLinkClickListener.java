package com.torrelix.flashlight;

import android.content.Context;
import android.view.View;

import com.torrelix.libviews.InfoDialogs;

/**
 * Click handler that opens the library's info dialog of the notices type, built from the notices
 * layout, using the context given at construction.
 */
class ContextLinkClickListener implements View.OnClickListener {

   private final Context context;

   ContextLinkClickListener(Context contextInstance) {
      context = contextInstance;
   }

   @Override
   public void onClick(View v) {
      InfoDialogs.showInfoDialog(context, InfoDialogs.NOTICES_TYPE, R.layout.notices);
   }

}
