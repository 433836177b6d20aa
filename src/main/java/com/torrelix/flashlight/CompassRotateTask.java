package com.torrelix.flashlight;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.torrelix.libcore.CompassListener;

/**
 * Compass listener that updates the rotation of the compass
 * button within part of the GUI, using orientation sensor data. This creates a
 * compass-like simulation.
 * 
 * @see FlashlightActivity
 */
class CompassRotateTask extends CompassListener {

   final FlashlightActivity owner;

   CompassRotateTask(FlashlightActivity outer) {
      owner = outer;
   }

   @Override
   public void onOrientationUpdate() {
      final float bearing = FlashlightActivity.orientationSensor.getAzimuth();
      // Angles are negated in the animation below, so the button turns opposite to the device
      // heading.
      final float adjustedBearing = owner.normalizeAngle(bearing + owner.rotationDegrees);

      // The start angle is moved by a full turn where needed, so the button takes the short way.
      float fromAngle = owner.lastAngle;
      if (adjustedBearing - fromAngle > 180) {
         fromAngle += 360;
      } else if (fromAngle - adjustedBearing > 180) {
         fromAngle -= 360;
      }
      // create a new rotation instance
      final Animation an = new RotateAnimation(-fromAngle, -adjustedBearing, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
      // The next animation starts from this angle, so consecutive rotations stay continuous.
      owner.lastAngle = adjustedBearing;

      // rotate the arrow animation to point to new angle position
      an.setDuration(200);
      an.setRepeatCount(0);
      // Keeps the final rotation after the 200 ms run instead of snapping back.
      an.setFillAfter(true);
      owner.compassButton.startAnimation(an);
   }

   @Override
   public void onShake() {
      // do nothing
   }
}
