/*
 * Drives the screen-light activity through Robolectric: each test clicks a mode button on the main
 * activity, starts the screen light with the intent that click produced, and checks background
 * colors, strobe delay, stored settings and finishing. Each start records the uptime in t0, so
 * advanceTo can move the main looper clock to a fixed offset from the start. waitFor then polls
 * while the effect's background task publishes frames. Every controller goes into started, so
 * teardown can pause it and join its blink thread. restart pops the newest controller and restarts
 * from the same intent to check what was persisted.
 */
package com.torrelix.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.torrelix.libcore.SettingsStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The screen-light effects, started as the app starts them, from the main screen's mode
 * buttons (or, for the full white bulb, its power button on a device without a torch).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenlightTest
{
	/**
	 * Controllers in the order start built them; restart removes the newest one, and pauseAll
	 * pauses whatever is left.
	 */
	private final List<ActivityController<ScreenlightActivity>> started = new ArrayList<>();

	/** Uptime at the last start: the effect's animation task measures its frames from it. */
	private long t0;

	@After
	public void pauseAll() throws InterruptedException
	{
		// Pausing cancels the animation task and ends the blinking, so no thread outlives its test.
		for (ActivityController<ScreenlightActivity> c : started)
		{
			// Read before pause, so the join below waits on the thread that was running when the
			// test ended.
			Thread blink = c.get().flashThread;
			c.pause();
			// Bounded to 1 s, so a thread that does not end cannot hang teardown.
			if (blink != null) blink.join(1000);
		}
	}

	@Test
	public void whiteBulbSliderDimsTheScreenAndNoTorchGivesFullWhite()
	{
		// With a "torch" flash mode the device has a torch, so mode_white opens the
		// slider-controlled white bulb.
		ScreenlightActivity a = open(R.id.mode_white, "off", "torch");
		assertEquals(Color.WHITE, background(a.topLayout)); // stored 100
		click(a, R.id.brightness_min);
		assertEquals(Color.BLACK, background(a.topLayout));
		click(a, R.id.brightness_max);
		assertEquals(Color.WHITE, background(a.topLayout));
		// drag returns the progress the bar actually took; each channel is round(2.55 × p), so p =
		// 40 gives rgb(102, 102, 102).
		int p = drag(a, 40);
		assertEquals(Color.rgb(Math.round(2.55f * p), Math.round(2.55f * p), Math.round(2.55f * p)), background(a.topLayout));
		assertStoredAndFinishes(a, "gui_whitebulb_seekbar_val", p);

		// Only "off" is supported here, so there is no torch and the power button opens the full
		// white bulb without a slider.
		ScreenlightActivity full = open(R.id.power_on, "off");
		assertEquals(Color.WHITE, background(full.topLayout));
		// A window brightness of 1.0 drives the screen at full brightness.
		assertEquals(1.0f, full.getWindow().getAttributes().screenBrightness, 0f);
		assertEquals(View.GONE, full.findViewById(R.id.slider_bar).getVisibility());
	}

	@Test
	public void colorBulbSliderTurnsTheHue()
	{
		ScreenlightActivity a = open(R.id.mode_color, "off", "torch");
		// The hue is progress × 3.6, so the stored 50 gives 180°.
		assertEquals(180f, hue(background(a.topLayout)), 1f); // stored 50
		click(a, R.id.brightness_min);
		assertEquals(Color.RED, background(a.topLayout));
		click(a, R.id.brightness_max);
		assertEquals(Color.RED, background(a.topLayout)); // 360°: round the circle
		int p = drag(a, 33);
		// For example, p = 33 gives a hue of 118.8°.
		assertEquals(p * 3.6f, hue(background(a.topLayout)), 1f);
		assertStoredAndFinishes(a, "gui_colorbulb_seekbar_val", p);
	}

	@Test
	public void colorTransitionCyclesTheHueAndItsLevelsSwitchAndPersist() throws Exception
	{
		ScreenlightActivity a = open(R.id.mode_trans, "off", "torch");
		assertEquals(View.VISIBLE, a.findViewById(R.id.colortrans_levels).getVisibility());
		click(a, R.id.brightness_min);
		// The delay is 100 + (100 − p) × 29, as checked after restart: p = 0 gives 3000, p = 100
		// gives 100, and p = 50 gives 1550.
		assertEquals(3000, a.strobeDelay);
		click(a, R.id.brightness_max); // one hue circle per 100 ms
		assertEquals(100, a.strobeDelay);
		// The hue phase counts from t0: 125 ms is 25 ms into a 100 ms circle, a quarter turn or
		// 90°; 150 ms is halfway, or 180°.
		advanceTo(125);
		waitFor(() -> Math.abs(hue(background(a.topLayout)) - 90f) < 1f);
		advanceTo(150);
		waitFor(() -> Math.abs(hue(background(a.topLayout)) - 180f) < 1f);

		// Index i is level i + 1; level_1 has no icon (0), which means the second icon is hidden.
		int[] levels = { R.id.level_1, R.id.level_2, R.id.level_3, R.id.level_4, R.id.level_5 };
		int[] icons = { 0, R.drawable.icon_rgb, R.drawable.icon_rgb_red, R.drawable.icon_rgb_green, R.drawable.icon_rgb_blue };
		// Descending, so each click after the first moves from a different level than the one
		// before.
		for (int i = 4; i >= 0; i--)
		{
			click(a, levels[i]);
			assertEquals(i + 1, new SettingsStore(a).getInt("gui_screen_colortrans_val"));
			final int icon = icons[i];
			// Polled, because the icon can change after the click returns.
			waitFor(() -> icon == 0 ? a.secondIcon.getVisibility() == View.INVISIBLE
					: a.secondIcon.getVisibility() == View.VISIBLE && shadowOf(a.secondIcon.getDrawable()).getCreatedFromResId() == icon);
		}
		// Levels 2-5 pulse the icon over the rectangle.
		click(a, R.id.level_3);
		// With level 3 chosen, the icon is fully shown at 175 ms and fully faded at 200 ms.
		advanceTo(175);
		waitFor(() -> a.secondIcon.getAlpha() > 0.99f);
		advanceTo(200);
		waitFor(() -> a.secondIcon.getAlpha() < 0.01f);
		// The background here is a resource drawable, not a ColorDrawable, so background() cannot
		// read it.
		assertEquals(R.drawable.rectangle_bottom, shadowOf(a.topLayout.getBackground()).getCreatedFromResId());
		assertStoredAndFinishes(a, "gui_colortrans_seekbar_val", drag(a, 70));
	}

	@Test
	public void lighthousePulses() throws Exception
	{
		ScreenlightActivity a = open(R.id.mode_lighthouse, "off", "torch");
		assertEquals(1550, a.strobeDelay); // stored 50
		// Period 1550: a quarter in (about 388 ms) the screen is white, and halfway (775 ms) it is
		// black.
		advanceTo(388);
		waitFor(() -> background(a.topLayout) == Color.WHITE);
		advanceTo(775);
		waitFor(() -> background(a.topLayout) == Color.BLACK);
		click(a, R.id.brightness_max);
		// After max the period is 100 ms, so the screen is white again by 825 ms.
		advanceTo(825);
		waitFor(() -> background(a.topLayout) == Color.WHITE);
		click(a, R.id.brightness_min);
		assertEquals(3000, a.strobeDelay);
		assertStoredAndFinishes(a, "gui_lighthouse_seekbar_val", drag(a, 20));
	}

	@Test
	public void emergencyStrobeFadesTwoWindowsAndItsPresetsSwitchAndPersist() throws Exception
	{
		ScreenlightActivity a = open(R.id.mode_emergency, "off", "torch");
		// Emergency mode uses both the top and bottom layouts as its two windows.
		assertEquals(View.VISIBLE, a.bottomLayout.getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.emergency_presets).getVisibility());
		click(a, R.id.brightness_min);
		assertEquals(3000, a.strobeDelay);
		click(a, R.id.brightness_max);
		assertEquals(100, a.strobeDelay);
		// Preset 1 (stored default): red above, blue below, in turn.
		advanceTo(125);
		// At 125 ms, a quarter into the 100 ms period, red is above and black below; at 150 ms
		// blue is below and black above.
		waitFor(() -> background(a.topLayout) == Color.RED && background(a.bottomLayout) == Color.BLACK);
		advanceTo(150);
		waitFor(() -> background(a.topLayout) == Color.BLACK && background(a.bottomLayout) == Color.BLUE);

		int[] presets = { R.id.preset_1, R.id.preset_2, R.id.preset_3, R.id.preset_4, R.id.preset_5 };
		for (int i = 4; i >= 0; i--)
		{
			click(a, presets[i]);
			// Each preset is stored as its index + 1.
			assertEquals(i + 1, new SettingsStore(a).getInt("gui_screen_emergency_val"));
		}
		// Preset 3, red and yellow, runs 1.6 times slower.
		click(a, R.id.preset_3);
		// The period is 1.6 × 100 = 160 ms, so 200 ms is 40 ms in, the same quarter phase that 125
		// ms was before.
		advanceTo(200);
		waitFor(() -> background(a.topLayout) == Color.RED && background(a.bottomLayout) == Color.YELLOW);
		assertStoredAndFinishes(a, "gui_emergency_seekbar_val", drag(a, 80));
	}

	@Test
	public void discoStrobeBlinksTheTorchThroughBlinkThread() throws Exception
	{
		ScreenlightActivity a = open(R.id.mode_disco, "off", "torch");
		assertEquals(View.VISIBLE, a.findViewById(R.id.flash_toggle).getVisibility());
		// Sizes the preview surface, as the window would, before the torch is toggled.
		TestDevice.emitSurface(a);
		click(a, R.id.brightness_min);
		assertEquals(3000, a.strobeDelay);
		click(a, R.id.brightness_max);
		click(a, R.id.flash_toggle);
		assertEquals(1, new SettingsStore(a).getInt("gui_screen_flash_val"));
		assertTorchBlinks();
		// Kept so it can be joined after the second toggle stops the blinking.
		Thread blink = a.flashThread;
		click(a, R.id.flash_toggle);
		blink.join(1000);
		assertEquals("off", TestDevice.flashMode());
		assertEquals(0, new SettingsStore(a).getInt("gui_screen_flash_val"));
		assertStoredAndFinishes(a, "gui_disco_seekbar_val", drag(a, 90));
	}

	@Test
	public void storedSliderLevelsAndFlashComeBackOnTheNextStart() throws Exception
	{
		ScreenlightActivity a = open(R.id.mode_trans, "off", "torch");
		int p = drag(a, 30);
		click(a, R.id.level_4);
		ScreenlightActivity b = restart(a);
		assertEquals(p, b.brightnessSeekBar.getProgress());
		// p = 30 gives 100 + 70 × 29 = 2130.
		assertEquals(100 + (100 - p) * 29, b.strobeDelay);
		waitFor(() -> shadowOf(b.secondIcon.getDrawable()).getCreatedFromResId() == R.drawable.icon_rgb_green);

		a = open(R.id.mode_emergency, "off", "torch");
		click(a, R.id.preset_4);
		assertEquals(4, restart(a).emergencyLevel);

		a = open(R.id.mode_disco, "off", "torch");
		// Fastest strobe; after restart, the stored flash toggle should make the torch blink again
		// once the surface is sized.
		drag(a, 100);
		click(a, R.id.flash_toggle);
		a = restart(a);
		TestDevice.emitSurface(a);
		assertTorchBlinks();
	}

	/** Clicks the main screen's button and starts the screen light with the intent that it sends. */
	private ScreenlightActivity open(int button, String... flashModes)
	{
		// Installed before the main activity is built, so the main screen sees these flash modes.
		TestDevice.install(flashModes);
		AmazingFlashlightActivity main = Robolectric.buildActivity(AmazingFlashlightActivity.class).setup().get();
		main.findViewById(button).performClick();
		// The main activity only records the start request, and the test reads it back.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("com.torrelix.flashlight.SCREENLIGHT", intent.getAction());
		return start(intent);
	}

	private ScreenlightActivity start(Intent intent)
	{
		t0 = SystemClock.uptimeMillis(); // onResume starts the task before setup makes the window visible
		ActivityController<ScreenlightActivity> c = Robolectric.buildActivity(ScreenlightActivity.class, intent).setup();
		started.add(c);
		// Runs work that setup posted to the main looper before the activity is used.
		ShadowLooper.idleMainLooper();
		return c.get();
	}

	private ScreenlightActivity restart(ScreenlightActivity a)
	{
		// Removed, so pauseAll does not pause a destroyed controller.
		ActivityController<ScreenlightActivity> c = started.remove(started.size() - 1);
		c.pause().stop().destroy();
		return start(a.getIntent());
	}

	private static void click(ScreenlightActivity a, int id)
	{
		// performClick is true only when a click listener ran, which shows the view is wired.
		assertTrue(a.findViewById(id).performClick());
	}

	/** Touches the slider at the given progress and lets go; returns the progress it took. */
	private static int drag(ScreenlightActivity a, int progress)
	{
		SeekBar bar = a.brightnessSeekBar;
		// The x position inside the padded track, e.g. width 200 with 10 px padding each side and
		// progress 40 gives 10 + 180 × 0.4 = 82.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / 100f;
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
		// Allows 2 steps of pixel rounding.
		assertEquals(progress, bar.getProgress(), 2);
		return bar.getProgress();
	}

	private static void assertStoredAndFinishes(ScreenlightActivity a, String key, int progress)
	{
		// The value stored under the key must match the progress where the slider was released.
		assertEquals(progress, new SettingsStore(a).getInt(key));
		click(a, R.id.finish_button);
		assertTrue(a.isFinishing());
	}

	private static int background(View v)
	{
		// This cast works only while the background is a plain color.
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	private static float hue(int color)
	{
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// The hue is in degrees from 0 to 360, and red is 0.
		return hsv[0];
	}

	/** Moves the clock to the given time after the start; the animation task draws its frames then. */
	private void advanceTo(long elapsed)
	{
		// Advances only the remaining gap: with t0 = 1000, now = 1100 and elapsed = 125, it idles
		// 25 ms.
		ShadowLooper.idleMainLooper(t0 + elapsed - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
	}

	/** Lets the task's pool thread publish frames (every 20 ms) until the condition holds, 2 s at most. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Up to 200 tries of 10 ms each, or about 2 s.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(10);
			// Applies frames that the task posted to the main looper.
			ShadowLooper.idleMainLooper();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The torch is lit for about a millisecond a period, so the camera is sampled without pause. */
	private static void assertTorchBlinks()
	{
		boolean lit = false;
		// Busy-polls for up to 2 s of wall time without sleeping, because the lit moment is so
		// short.
		for (long end = System.currentTimeMillis() + 2000; !lit && System.currentTimeMillis() < end;)
		{
			lit = "torch".equals(TestDevice.flashMode());
		}
		assertTrue(lit);
	}
}
