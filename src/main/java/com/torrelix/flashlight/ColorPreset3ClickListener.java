package com.torrelix.flashlight;

import android.view.View;

/**
 * Click handler that hands the fixed level 3 to the screen-light activity's saveEmergencyLevel, on
 * every click.
 */
class ColorPreset3ClickListener implements View.OnClickListener {

   final ScreenlightActivity activity;

   ColorPreset3ClickListener(ScreenlightActivity activityInstance) {
      activity = activityInstance;
   }

   @Override
   public void onClick(View v) {
      activity.saveEmergencyLevel(3);
   }
}
