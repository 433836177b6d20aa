package com.torrelix.flashlight;

import android.view.View;

/**
 * Click handler that logs a Compass button event and then calls the owner activity's
 * showOrientation, with no other work.
 */
class CompassClickListener implements View.OnClickListener {

   final FlashlightActivity owner;

   CompassClickListener(FlashlightActivity outer) {
      owner = outer;
   }

   @Override
   public void onClick(View v) {
      FlashlightActivity.tracker.sendEvent("Click", "Button", "Compass", 0l);
      owner.showOrientation();
   }

}
