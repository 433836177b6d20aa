/*
 * Robolectric tests of the main flashlight screen. Each test first calls TestDevice.install with
 * the flash modes the test camera offers, then starts AmazingFlashlightActivity through start(),
 * which records every controller in started. The tests then drive clicks, keys, sensor and battery
 * events and check views, toasts, FlashlightActivity.prefs and the flash mode TestDevice reports.
 * Tests that switch the light call TestDevice.emitSurface on the activity before expecting the
 * flash to change, and use waitForFlash because the mode is set off the test thread.
 * stopActivities runs after every test and ends each started activity and its strobe thread, so no
 * strobe outlives its test.
 */
package com.torrelix.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.torrelix.libcore.EnumExtras;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest
{
	/**
	 * Every controller start() built, in order. started.get(0) is the first start, which tests use
	 * to drive lifecycle steps such as pause, resume or destroy on it.
	 */
	private final List<ActivityController<AmazingFlashlightActivity>> started = new ArrayList<>();

	@After
	public void stopActivities() throws InterruptedException
	{
		// The strobe thread drives the static torchController: it must end before the next test.
		for (ActivityController<AmazingFlashlightActivity> controller : started)
		{
			// The thread is captured before the lifecycle calls so that it is still joined even if
			// those calls change the field.
			Thread strobe = controller.get().strobeThread;
			// Some tests destroy their first activity themselves to simulate a restart. This check
			// skips those, so each activity is taken down only once.
			if (!controller.get().isDestroyed())
			{
				controller.pause().stop().destroy();
			}
			if (strobe != null)
			{
				// Waits at most 2 s. A thread still alive after that does not fail the test here;
				// the loop just moves on to the next controller.
				strobe.join(2000);
			}
		}
	}

	/**
	 * setup() runs create, start, postCreate, resume and visible. The returned activity is
	 * therefore resumed, and its options menu exists for shadowOf(activity).getOptionsMenu().
	 */
	private AmazingFlashlightActivity start()
	{
		ActivityController<AmazingFlashlightActivity> controller = Robolectric.buildActivity(AmazingFlashlightActivity.class).setup();
		started.add(controller);
		return controller.get();
	}

	/**
	 * Sends down, then an optional long-press repeat, then up, all with the same event time. A
	 * long press is a repeat 600 ms later with repeat count 1 and FLAG_LONG_PRESS. In the tests it
	 * moves the slider to 0 or 100 instead of one step of 10.
	 */
	private static void key(AmazingFlashlightActivity activity, int keyCode, boolean longPress)
	{
		long now = SystemClock.uptimeMillis();
		KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0);
		activity.dispatchKeyEvent(down);
		if (longPress)
		{
			activity.dispatchKeyEvent(KeyEvent.changeTimeRepeat(down, now + 600, 1, KeyEvent.FLAG_LONG_PRESS));
		}
		activity.dispatchKeyEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
	}

	private static int batteryIcon(AmazingFlashlightActivity activity)
	{
		Menu menu = shadowOf(activity).getOptionsMenu();
		// Returns the drawable resource id the battery item's icon was created from. Tests compare
		// it with R.drawable ids rather than with pixels.
		return shadowOf(menu.findItem(R.id.menu_battery).getIcon()).getCreatedFromResId();
	}

	@Test
	public void startShowsTheControlsTheActionBarAndTheTermsOnlyOnTheFirstStart()
	{
		// "torch" among the offered modes makes the device count as having a torch. The last test
		// offers only "off".
		TestDevice.install("off", "torch");
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification is posted before the start, so the test can see the start clear it: the
		// count goes from 1 to 0 below.
		notifications.notify(310, new Notification());
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		AmazingFlashlightActivity activity = start();
		ShadowLooper.idleMainLooper();

		// All eight main controls must be visible and enabled on a first start.
		for (int id : new int[] { R.id.power_on, R.id.mode_control_bar, R.id.mode_sos, R.id.mode_max, R.id.screen_lock,
				R.id.phone_rotation, R.id.mode_white, R.id.mode_night })
		{
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
			assertTrue(activity.findViewById(id).isEnabled());
		}
		assertTrue(activity.getActionBar().isShowing());
		assertEquals("Flashlight", activity.getActionBar().getTitle());
		assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_battery));
		// On a first start the latest alert dialog is the terms dialog.
		AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(terms.isShowing());
		assertEquals("Notices & Terms", shadowOf(terms).getTitle());
		// The widget's "Light On!" notification goes with the CLEAR broadcast.
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
		// A touch on no control passes the ad SDK stand-in and the activity unconsumed.
		View window = activity.getWindow().getDecorView();
		// Mid-width, 2 px above the bottom edge, where no control is expected. dispatchTouchEvent
		// returns false when no view consumed the touch.
		long now = SystemClock.uptimeMillis();
		assertFalse(activity.dispatchTouchEvent(
				MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, window.getWidth() / 2, window.getHeight() - 2, 0)));

		// The count of shown dialogs is taken after the terms are dismissed. The second start must
		// add none, because the terms appear only on the first start.
		terms.dismiss();
		int shown = ShadowDialog.getShownDialogs().size();
		// Destroys the first activity as leaving the app would; stopActivities later skips it as
		// already destroyed.
		started.get(0).pause().stop().destroy();
		start();
		ShadowLooper.idleMainLooper();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void powerButtonTurnsTheTorchOnAndOffAndResumeRestoresIt() throws Exception
	{
		TestDevice.install("off", "torch");
		AmazingFlashlightActivity activity = start();
		TestDevice.emitSurface(activity);
		activity.findViewById(R.id.power_on).performClick();
		// The click turns the light on and stores light_switch as 1.
		assertTrue(TestDevice.waitForFlash("torch"));
		assertEquals(1, FlashlightActivity.prefs.getInt("light_switch"));

		// Pausing switches the flash off by the time pause returns, so it is checked without
		// waiting. Resume brings the torch back from the stored switch.
		started.get(0).pause();
		assertEquals("off", TestDevice.flashMode());
		started.get(0).resume();
		assertTrue(TestDevice.waitForFlash("torch"));

		activity.findViewById(R.id.power_on).performClick();
		assertTrue(TestDevice.waitForFlash("off"));
		assertEquals(0, FlashlightActivity.prefs.getInt("light_switch"));
	}

	@Test
	public void sliderMaxAndVolumeKeysSetTheStrobePeriod() throws Exception
	{
		TestDevice.install("off", "torch");
		AmazingFlashlightActivity activity = start();
		TestDevice.emitSurface(activity);
		SeekBar slider = (SeekBar) activity.findViewById(R.id.mode_control_bar);

		// The expected periods fit a frequency of 0.5 + (progress − 6) × 8.5 / 89 Hz and a half
		// period in whole ms. For progress 50: 4.70 Hz, 1000 / 9.40 = 106.3 ms, stored as 106.
		slider.setProgress(50);
		assertEquals(106, activity.strobePeriod);
		// Each short volume key moves the slider by 10: 50 to 60, then two downs to 40.
		key(activity, KeyEvent.KEYCODE_VOLUME_UP, false);
		assertEquals(60, slider.getProgress());
		key(activity, KeyEvent.KEYCODE_VOLUME_DOWN, false);
		key(activity, KeyEvent.KEYCODE_VOLUME_DOWN, false);
		assertEquals(40, slider.getProgress());
		key(activity, KeyEvent.KEYCODE_VOLUME_DOWN, true);
		assertEquals(0, slider.getProgress());
		// A long Volume Down goes to 0, which means SOS (period −2). A long Volume Up goes to 100,
		// which means steady maximum (period −1).
		assertEquals(-2, activity.strobePeriod);
		key(activity, KeyEvent.KEYCODE_VOLUME_UP, true);
		assertEquals(100, slider.getProgress());
		assertEquals(-1, activity.strobePeriod);

		slider.setProgress(50);
		activity.findViewById(R.id.mode_max).performClick();
		assertEquals(100, slider.getProgress());
		assertEquals(-1, activity.strobePeriod);
		// The max button also stores its slider position under strobe_frequency_bar.
		assertEquals(100, FlashlightActivity.prefs.getInt("strobe_frequency_bar"));

		// At a mid frequency the light really blinks: torch, off, torch.
		slider.setProgress(50);
		// At progress 50 the half period is 106 ms, so after power-on the flash must be seen going
		// torch, off and torch again.
		activity.findViewById(R.id.power_on).performClick();
		assertTrue(TestDevice.waitForFlash("torch"));
		assertTrue(TestDevice.waitForFlash("off"));
		assertTrue(TestDevice.waitForFlash("torch"));
	}

	@Test
	public void sosButtonStartsTheSosPattern() throws Exception
	{
		TestDevice.install("off", "torch");
		AmazingFlashlightActivity activity = start();
		TestDevice.emitSurface(activity);
		// SOS stores period −2, moves the slider to 0, switches the light on, toasts its name and
		// swaps the button image to mode_stop.
		activity.findViewById(R.id.mode_sos).performClick();

		assertEquals(-2, activity.strobePeriod);
		assertEquals(0, ((SeekBar) activity.findViewById(R.id.mode_control_bar)).getProgress());
		assertEquals(1, FlashlightActivity.prefs.getInt("light_switch"));
		assertEquals("SOS - Save Our Souls", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.mode_stop,
				shadowOf(((ImageButton) activity.findViewById(R.id.mode_sos)).getDrawable()).getCreatedFromResId());
		assertTrue(TestDevice.waitForFlash("torch"));
		assertTrue(TestDevice.waitForFlash("off"));
	}

	@Test
	public void lockButtonLocksTheControlsAndRemindsOnTouchAndKey()
	{
		TestDevice.install("off", "torch");
		AmazingFlashlightActivity activity = start();
		View lock = activity.findViewById(R.id.screen_lock);
		SeekBar slider = (SeekBar) activity.findViewById(R.id.mode_control_bar);
		// Locking disables the power button, the SOS button and the slider.
		lock.performClick();
		assertEquals("Locked", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.findViewById(R.id.power_on).isEnabled());
		assertFalse(activity.findViewById(R.id.mode_sos).isEnabled());
		assertFalse(slider.isEnabled());

		String reminder = "Screen is Locked.\nTouch the lock icon to unlock.";
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		int[] at = new int[2];
		lock.getLocationOnScreen(at);
		long now = SystemClock.uptimeMillis();
		// The touch lands 20 px right of the lock icon, level with its top. It is outside the
		// lock, so it counts as a touch on the locked screen and not as an unlock.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + lock.getWidth() + 20, at[1], 0));
		assertEquals(reminder, ShadowToast.getTextOfLatestToast());
		int progress = slider.getProgress();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// Clearing the toasts means the next assertion passes only if the key itself produced a
		// new reminder.
		ShadowToast.reset();
		key(activity, KeyEvent.KEYCODE_VOLUME_DOWN, false);
		assertEquals(reminder, ShadowToast.getTextOfLatestToast());
		// A volume key while locked leaves the slider where it was.
		assertEquals(progress, slider.getProgress());
		// Leaving the app and coming back keeps the torch controls locked.
		started.get(0).pause().resume();
		assertFalse(slider.isEnabled());
		assertFalse(activity.findViewById(R.id.mode_sos).isEnabled());

		lock.performClick();
		assertEquals("Unlocked", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.findViewById(R.id.power_on).isEnabled());
		assertTrue(slider.isEnabled());
	}

	@Test
	public void compassIconTurnsWithTheHeadingAndItsButtonShowsIt()
	{
		TestDevice.install("off", "torch");
		AmazingFlashlightActivity activity = start();
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor accel = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		Sensor magnet = sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		// Lying flat, with magnetic north to the device's left: the top points east.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accel, new float[] { 0f, 0f, 9.81f }).build(), accel);
		// The magnetic reading is sent after the accelerometer reading; the expected 90° heading
		// needs both readings.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(magnet, new float[] { -20f, 0f, -40f }).build(), magnet);

		View compass = activity.findViewById(R.id.phone_rotation);
		assertTrue(compass.getAnimation() instanceof RotateAnimation);
		// The icon turns through a RotateAnimation, and lastAngle keeps the heading of 90° within
		// 0.01. The click toasts the degrees with the compass letter.
		assertEquals(90f, activity.lastAngle, 0.01f);
		compass.performClick();
		assertEquals("90\u00B0 E", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void batteryIconFollowsTheBatteryAndItsItemShowsTheLevel()
	{
		TestDevice.install("off", "torch");
		AmazingFlashlightActivity activity = start();
		ShadowLooper.idleMainLooper();
		// The battery state TestDevice starts with gives battery_90 and a 90% toast.
		assertEquals(R.drawable.battery_90, batteryIcon(activity));
		shadowOf(activity).clickMenuItem(R.id.menu_battery);
		assertEquals("Battery Level = 90%", ShadowToast.getTextOfLatestToast());

		TestDevice.battery(30, 100, BatteryManager.BATTERY_STATUS_CHARGING);
		// While charging, the icon is battery_0_charging whatever the level, and the toast adds a
		// charging line. A full battery uses battery_0_full and its own text.
		assertEquals(R.drawable.battery_0_charging, batteryIcon(activity));
		shadowOf(activity).clickMenuItem(R.id.menu_battery);
		assertEquals("Battery Level = 30%\n> Charging Battery <", ShadowToast.getTextOfLatestToast());

		TestDevice.battery(100, 100, BatteryManager.BATTERY_STATUS_FULL);
		assertEquals(R.drawable.battery_0_full, batteryIcon(activity));
		shadowOf(activity).clickMenuItem(R.id.menu_battery);
		assertEquals("Battery is Full", ShadowToast.getTextOfLatestToast());
	}

	// Rules

	@Test
	public void sliderSetsSosBelowSevenMaxAboveNinetyFourAndAPeriodBetween()
	{
		TestDevice.install("off", "torch");
		AmazingFlashlightActivity activity = start();
		SeekBar slider = (SeekBar) activity.findViewById(R.id.mode_control_bar);
		// 6 is the highest SOS position and 7 the lowest strobe position.
		slider.setProgress(6);
		assertEquals(-2, activity.strobePeriod);
		slider.setProgress(7);
		// 0.5 + 8.5 / 89 Hz: a half period of 839.62 ms.
		assertEquals(839, activity.strobePeriod);
		// The fraction below whole milliseconds is asserted in nanoseconds: 0.6226 ms is 622600,
		// allowed to be off by up to 1000.
		assertEquals(622600, activity.strobePeriodFraction, 1000);
		slider.setProgress(94);
		// 94 is the fastest strobe: 0.5 + 88 × 8.5 / 89 = 8.90 Hz, a half period of 56.2 ms. 95
		// switches to steady maximum.
		assertEquals(56, activity.strobePeriod);
		slider.setProgress(95);
		assertEquals(-1, activity.strobePeriod);
	}

	@Test
	public void batteryIconStepsAtFiveAboveEachTen()
	{
		TestDevice.install("off", "torch");
		AmazingFlashlightActivity activity = start();
		ShadowLooper.idleMainLooper();
		// Each pair lies on one side of an icon boundary. Levels 86 to 95 show battery_90, 96
		// shows battery_100, 6 to 15 show battery_10, and 5 shows the empty icon.
		int[][] levels = { { 96, R.drawable.battery_100 }, { 95, R.drawable.battery_90 }, { 87, R.drawable.battery_90 },
				{ 85, R.drawable.battery_80 }, { 16, R.drawable.battery_20 }, { 15, R.drawable.battery_10 },
				{ 6, R.drawable.battery_10 }, { 5, R.drawable.battery_0_empty } };
		for (int[] level : levels)
		{
			TestDevice.battery(level[0], 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
			assertEquals("level " + level[0], level[1], batteryIcon(activity));
		}
	}

	@Test
	public void startModeTwoTurnsTheLightOnFromTheSecondStart() throws Exception
	{
		TestDevice.install("off", "torch");
		// The default preferences receive the start mode before the first start. That start still
		// leaves the light off; only the second start turns it on.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("pref_start_mode", "2").commit();
		start();
		assertEquals(0, FlashlightActivity.prefs.getInt("light_switch"));
		started.get(0).pause().stop().destroy();

		AmazingFlashlightActivity activity = start();
		TestDevice.emitSurface(activity);
		assertEquals(1, FlashlightActivity.prefs.getInt("light_switch"));
		assertTrue(TestDevice.waitForFlash("torch"));
	}

	@Test
	public void withoutATorchThePowerButtonOpensTheFullWhiteScreen()
	{
		// Without "torch" among the modes, the slider is hidden and the power button launches the
		// SCREENLIGHT action instead of a flash.
		TestDevice.install("off");
		AmazingFlashlightActivity activity = start();
		assertEquals(View.GONE, activity.findViewById(R.id.mode_control_bar).getVisibility());
		activity.findViewById(R.id.power_on).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.torrelix.flashlight.SCREENLIGHT", intent.getAction());
		// The effect travels as an enum extra and is read back through EnumExtras' reader for
		// ScreenEffect.
		assertEquals(ScreenEffect.EFFECT_WHITEBULB_FULL, EnumExtras.createReader(ScreenEffect.class).readEnum(intent));
	}
}
