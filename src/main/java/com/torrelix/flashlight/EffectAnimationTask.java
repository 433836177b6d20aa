/*
 * Animates the screen-light colors off a timer. doInBackground loops in pumpTicks, sleeping
 * delayMs and publishing a tick unless maxTicks are already pending. Each tick reaches
 * applyEffectFrame on the UI thread, which picks one of three painters by the activity's effect
 * and then counts the tick down. Every painter takes its phase from the uptime elapsed since
 * startTime divided by the activity's strobeDelay. So one strobeDelay spans one full sine period
 * or one full hue turn, and each painter writes a view only when the new value differs from the
 * one cached in the activity.
 */
package com.torrelix.flashlight;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;

import com.torrelix.libcore.ColorUtils;

/**
 * Base background thread for all Screenlight animations.
 * When executed it fires regular onProgressUpdate callbacks.
 * The nature and frequency of those calls are controlled by various state variables.
 * onProgressUpdate invokes the correct Screenlight animation effect.
 * 
 * @see ScreenlightActivity
 */
class EffectAnimationTask extends AsyncTask<Integer, Integer, Void> {

   final ScreenlightActivity activity;
   /**
    * Frames published but not yet drawn. The count is capped at maxTicks, so a busy UI thread
    * never has more than 10 updates queued. Both threads change it under the task's lock.
    */
   int pendingTicks;
   /**
    * Uptime taken in onPreExecute; each painter measures elapsed time from here.
    */
   long startTime;
   /**
    * Pause between ticks in the background loop, set to 20 ms in onPreExecute, so at most about 50
    * ticks a second.
    */
   int delayMs;
   int maxTicks = 10;

   EffectAnimationTask(ScreenlightActivity activityInstance) {
      activity = activityInstance;
   }

   /**
    * Updates background color with gradually changing gray-level values.
    */
   private void pulseBackground() {
      // Phase is elapsed ms over strobeDelay times 2π (6.283). |sin| maps it to 0..1, then it is
      // scaled to 0..255. E.g. strobeDelay 1000 with 250 ms elapsed gives phase π/2 and level 255,
      // and at 500 ms the level is back at 0.
      final int rgb = Math.round(255 * (float) Math.abs(Math.sin( //
               (double) (SystemClock.uptimeMillis() - startTime) / activity.strobeDelay * 6.283f)));
      // Skips the redraw when the rounded level is unchanged. onPreExecute sets lastTopValue to
      // -1, which no level equals, so the first frame always paints.
      if (activity.lastTopValue != rgb) {
         activity.topLayout.setBackgroundColor(ColorUtils.fromHsv(0.0f, 0.0f, (float) rgb / 255.0f));
         activity.lastTopValue = rgb;
      }
   }

   /**
    * Updates drawable and background layout, both with gradually changing hue values.
    */
   @TargetApi(Build.VERSION_CODES.HONEYCOMB)
   private void updateHueCycle() {

      // phase angle in degrees is used here as the base hue.
      int hue = ((int) ((float) (SystemClock.uptimeMillis() - startTime) / activity.strobeDelay * 360.0f)) % 360;
      // The icon alpha follows the same |sin| wave as the lighthouse pulse, so it swings between 0
      // and 1 twice per strobeDelay.
      float alpha = (float) Math.abs(Math.sin( //
               (double) (SystemClock.uptimeMillis() - startTime) / activity.strobeDelay * 6.283f));

      // shownColorTransLevel caches the level whose icons and background were last set up, so the
      // views are reconfigured only when colorTransLevel changes.
      if (activity.shownColorTransLevel != activity.colorTransLevel) {
         // Level 1 hides both icons and leaves the look to the color fill below. Levels 2 to 5
         // show both icons, choose the second icon's image by level and give the top layout the
         // rectangle_bottom drawable. Any other level changes no views but is still cached.
         if (activity.colorTransLevel == 1) {
            activity.firstIcon.setVisibility(View.INVISIBLE);
            activity.secondIcon.setVisibility(View.INVISIBLE);
         }
         if (activity.colorTransLevel == 2) {
            activity.firstIcon.setVisibility(View.VISIBLE);
            activity.secondIcon.setVisibility(View.VISIBLE);
            activity.secondIcon.setImageResource(R.drawable.icon_rgb);
            activity.topLayout.setBackgroundResource(R.drawable.rectangle_bottom);
         }
         if (activity.colorTransLevel == 3) {
            activity.firstIcon.setVisibility(View.VISIBLE);
            activity.secondIcon.setVisibility(View.VISIBLE);
            activity.secondIcon.setImageResource(R.drawable.icon_rgb_red);
            activity.topLayout.setBackgroundResource(R.drawable.rectangle_bottom);
         }
         if (activity.colorTransLevel == 4) {
            activity.firstIcon.setVisibility(View.VISIBLE);
            activity.secondIcon.setVisibility(View.VISIBLE);
            activity.secondIcon.setImageResource(R.drawable.icon_rgb_green);
            activity.topLayout.setBackgroundResource(R.drawable.rectangle_bottom);
         }
         if (activity.colorTransLevel == 5) {
            activity.firstIcon.setVisibility(View.VISIBLE);
            activity.secondIcon.setVisibility(View.VISIBLE);
            activity.secondIcon.setImageResource(R.drawable.icon_rgb_blue);
            activity.topLayout.setBackgroundResource(R.drawable.rectangle_bottom);
         }
         activity.shownColorTransLevel = activity.colorTransLevel;
      }

      // Level 1 recomputes the hue from a fresh uptime reading, while levels 2 to 5 animate only
      // the second icon's alpha.
      if (activity.colorTransLevel == 1) {
         // updating hue
         hue = ((int) ((float) (SystemClock.uptimeMillis() - startTime) / activity.strobeDelay * 360.0f)) % 360;
      } else if (activity.colorTransLevel == 2 || //
               activity.colorTransLevel == 3 || //
               activity.colorTransLevel == 4 || //
               activity.colorTransLevel == 5) {
         // The float setAlpha is used from Honeycomb on, and older platforms get the int 0..255
         // overload, e.g. alpha 0.5 becomes 127.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            activity.secondIcon.setAlpha(alpha);
         } else {
            activity.secondIcon.setAlpha((int) (alpha * 255));
         }
      }
      // For levels 2-5 the hue is still recorded in lastTopValue, but only the icon alpha visibly
      // animates.
      if (activity.lastTopValue != hue) {
         // Only level 1 paints the background, with the hue in degrees and the other two arguments
         // at 1, e.g. strobeDelay 2000 and 500 ms elapsed give hue 90.
         if (activity.colorTransLevel == 1) {
            activity.topLayout.setBackgroundColor(ColorUtils.fromHsv((float) hue, 1f, 1f));
         }
         activity.lastTopValue = hue;
      }
   }

   /**
    * Synchronously pulses both windows between solid colors.
    */
   private void updateTwoColorFade() {
      // Both windows start at full level. The branches below set the two levels and phase, the
      // 0-or-1 parity of the current full sine period.
      float topVal = 1.0f, bottomVal = 1.0f;
      int phase;
      // Level 1: the top follows |sin x| and the bottom |sin(x+π/2)|, which is |cos x|, so one
      // window is bright while the other is dark.
      if (activity.emergencyLevel == 1) {
         topVal = (float) Math.abs(Math.sin( //
                  (double) (SystemClock.uptimeMillis() - startTime) / activity.strobeDelay * 6.283f));
         bottomVal = (float) Math.abs(Math.sin( //
                  (double) (SystemClock.uptimeMillis() - startTime) / activity.strobeDelay * 6.283f + 1.57f));
         phase = 0;
      } else if ((activity.emergencyLevel == 2) || //
               (activity.emergencyLevel == 3) || //
               (activity.emergencyLevel == 4) || //
               (activity.emergencyLevel == 5)) {
         // Levels 3 and 4 stretch the cycle by 80/50 = 1.6, e.g. strobeDelay 500 gives an 800 ms
         // sine period.
         double dFactor = 1.0;
         if ((activity.emergencyLevel == 3) || (activity.emergencyLevel == 4)) {
            dFactor = 80f / 50f;
         }
         final double x = (double) (SystemClock.uptimeMillis() - startTime) / activity.strobeDelay / dFactor * 6.283f;
         // With strobeDelay 500 and factor 1, x/2π is 2.4 at 1200 ms, giving phase 0, and 3.4 at
         // 1700 ms, giving phase 1.
         phase = ((int) (x / 6.283f)) % 2;
         topVal = (float) Math.abs(Math.sin(x));
         bottomVal = (float) Math.abs(Math.sin(x + 1.57f));
      } else {
         // Levels outside 1..5 get steady full values, and none of the paint branches below
         // handles them.
         topVal = 1f;
         bottomVal = 1f;
         phase = 0;
      }
      // Levels are rounded to 0..255 so the change checks below compare integers.
      final int topRGB = Math.round(255 * topVal);
      final int bottomRGB = Math.round(255 * bottomVal);

      // lastTopValue and lastBottomValue hold the last top and bottom values, so frames with no
      // change skip the redraw.
      if (activity.emergencyLevel == 1) {
         // updating rgb
         if (activity.lastTopValue != topRGB) {
            // Level 1 paints the top pure red and the bottom pure blue, each scaled by its own
            // level.
            activity.topLayout.setBackgroundColor(Color.rgb(topRGB, 0, 0));
            activity.lastTopValue = topRGB;
         }
         if (activity.lastBottomValue != bottomRGB) {
            activity.bottomLayout.setBackgroundColor(Color.rgb(0, 0, bottomRGB));
            activity.lastBottomValue = bottomRGB;
         }
      } else if (activity.emergencyLevel == 2) {
         if (activity.lastTopValue != topRGB) {
            // Level 2 trades two hue/saturation pairs between the windows. With phase 0 the top
            // uses 217 and 0.92 and the bottom 191 and 0.59, and phase 1 swaps them. The check
            // compares only brightness, so a phase change shows on the next frame whose brightness
            // differs.
            activity.topLayout.setBackgroundColor(ColorUtils.fromHsv( //
                     (int) (phase * 191 + (1 - phase) * 217), //
                     (0.59f) * phase + (1 - phase) * (0.92f), //
                     topRGB / 255f));
            activity.lastTopValue = topRGB;
         }
         if (activity.lastBottomValue != bottomRGB) {
            activity.bottomLayout.setBackgroundColor(ColorUtils.fromHsv( //
                     (int) (phase * 217 + (1 - phase) * 191), //
                     (0.92f) * phase + (1 - phase) * (0.59f), //
                     bottomRGB / 255f));
            activity.lastBottomValue = bottomRGB;
         }
      } else if (activity.emergencyLevel == 3) {
         if (activity.lastTopValue != topRGB) {
            // Red stays at 255 and green drops as the level rises, so the top runs from yellow at
            // 0 to red at 255.
            activity.topLayout.setBackgroundColor(Color.rgb(255, 255 - topRGB, 0));
            activity.lastTopValue = topRGB;
         }
         if (activity.lastBottomValue != bottomRGB) {
            activity.bottomLayout.setBackgroundColor(Color.rgb(255, 255 - bottomRGB, 0));
            activity.lastBottomValue = bottomRGB;
         }
      } else if (activity.emergencyLevel == 4) {
         if (activity.lastTopValue != topRGB) {
            // Level 4 passes the level as the saturation argument, with hue 0 and value 1 fixed.
            activity.topLayout.setBackgroundColor(ColorUtils.fromHsv( //
                     (float) 0, topRGB / 255f, 1f));
            activity.lastTopValue = topRGB;
         }
         if (activity.lastBottomValue != bottomRGB) {
            activity.bottomLayout.setBackgroundColor(ColorUtils.fromHsv( //
                     (float) 0, bottomRGB / 255f, 1f));
            activity.lastBottomValue = bottomRGB;
         }
      } else if (activity.emergencyLevel == 5) {
         if (activity.lastTopValue != topRGB) {
            // Level 5 works like level 2 with other pairs: with phase 0 the top uses hue 50 and
            // 0.97 and the bottom 38 and 0.92, and phase 1 swaps them.
            activity.topLayout.setBackgroundColor(ColorUtils.fromHsv( //
                     (int) (phase * 38 + (1 - phase) * 50), //
                     (0.92f) * phase + (1 - phase) * (0.97f), //
                     topRGB / 255f));
            activity.lastTopValue = topRGB;
         }
         if (activity.lastBottomValue != bottomRGB) {
            activity.bottomLayout.setBackgroundColor(ColorUtils.fromHsv( //
                     (int) (phase * 50 + (1 - phase) * 38), //
                     (0.92f) * (1 - phase) + phase * (0.97f), //
                     bottomRGB / 255f));
            activity.lastBottomValue = bottomRGB;
         }
      }
   }

   /**
    * Runs at maximum thread priority on the background thread. Ticks past the cap are dropped
    * rather than queued, and painters read uptime themselves, so a stalled UI thread resumes at
    * the current point of the cycle.
    */
   protected Void pumpTicks(Integer... nothing) {
      Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
      while (!isCancelled()) {

         try {
            // An interrupt, such as cancel(true) sends, only cuts the sleep short, and the
            // isCancelled check after it ends the loop.
            Thread.sleep(delayMs);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         if (isCancelled()) {
            break;
         }
         synchronized (this) {
            if (pendingTicks < maxTicks) {
               pendingTicks++;
               publishProgress(0);
            }
         }
      }
      return null;
   }

   /**
    * Handles animating the appropriate effect, based on current settings.
    * See {@link ScreenlightActivity}
    * 
    * @param params progress values (unused).
    */
   protected void applyEffectFrame(Integer... params) {

      // The params are passed through but never read by any painter.
      super.onProgressUpdate(params);

      // apply the animation if one of the pulsing effects is active
      switch (activity.effect) {
         case EFFECT_COLORTRANS:
            updateHueCycle();
            break;
         case EFFECT_LIGHTHOUSE:
            pulseBackground();
            break;
         case EFFECT_EMERGENCYSTROBE:
            updateTwoColorFade();
            break;
         // The bulb and disco effects have no per-frame animation here, but their ticks are still
         // counted down below.
         default:
            break;
      }

      // Frees one slot for pumpTicks. The clamp keeps the count from going below zero.
      synchronized (this) {
         pendingTicks--;
         if (pendingTicks < 0) {
            pendingTicks = 0;
         }
      }
   }

   /**
    * Runs the tick loop off the UI thread and returns null once the task is cancelled.
    */
   @Override
   protected Void doInBackground(Integer... nothing) {
      return pumpTicks(nothing);
   }

   @Override
   protected void onPreExecute() {
      super.onPreExecute();
      // Runs on the UI thread before the loop. It clears pending ticks, starts the clock now, sets
      // lastTopValue to -1 so the first frame paints, and sets 20 ms between ticks.
      pendingTicks = 0;
      startTime = SystemClock.uptimeMillis();
      activity.lastTopValue = -1;
      delayMs = 20;
   }

   /**
    * Each published tick arrives here on the UI thread and is handed straight to applyEffectFrame.
    */
   @Override
   protected void onProgressUpdate(Integer... param) {
      applyEffectFrame(param);
   }
}
