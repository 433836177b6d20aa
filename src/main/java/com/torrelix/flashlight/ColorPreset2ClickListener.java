package com.torrelix.flashlight;

import android.view.View;

/**
 * Click handler that hands the fixed level 2 to the screen-light activity's saveEmergencyLevel, on
 * every click.
 */
class ColorPreset2ClickListener implements View.OnClickListener {

   final ScreenlightActivity activity;

   ColorPreset2ClickListener(ScreenlightActivity activityInstance) {
      activity = activityInstance;
   }

   @Override
   public void onClick(View v) {
      activity.saveEmergencyLevel(2);
   }
}
