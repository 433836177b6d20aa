/*
 * Checks the home-screen widget on a Robolectric device. It binds widget ids with the layout from
 * widget_info.xml and sends the update broadcast. It then clicks the widget button and calls
 * surfaceCreated on the overlay window's SurfaceView callbacks. Each test then checks the flash
 * mode, notification, wake lock, widget icon, toast or started activity. Torch tests must call tap
 * before surfaceCreated, because the overlay window exists only after the tap. tearDown resets the
 * static state in AppWidget and AppState, so each test starts with the torch off.
 */
package com.torrelix.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.torrelix.flashlight.camera.AppState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private final AppWidgetManager widgets = AppWidgetManager.getInstance(app);
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@After
	public void tearDown()
	{
		// AppWidget and AppState keep their state in statics, which outlive a test in this JVM.
		new AppState().stop();
		// Cleared so the next test does not reuse this test's context or wake lock.
		AppWidget.context = null;
		AppWidget.wakeLock = null;
	}

	@Test
	public void widgetButtonTurnsTheTorchOnAndOff() throws Exception
	{
		TestDevice.install("off", "torch");
		int id = addWidget();
		assertEquals(R.drawable.off, icon(id));

		tap(id);
		// The wait icon stays until the overlay's surface exists.
		assertEquals(R.drawable.wait, icon(id));
		// Only after the surface is created does the torch come on.
		surfaceCreated();
		assertEquals("torch", TestDevice.flashMode());
		assertEquals("Light On!", notifications.getActiveNotifications()[0].getNotification().tickerText.toString());
		// The newest wake lock is the one taken for the lit torch.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(R.drawable.on, icon(id));

		tap(id);
		assertTorchOff(id);
		// Turning off also removes the overlay window.
		assertNull(overlaySurface());
	}

	@Test
	public void theNotificationTurnsTheTorchOff() throws Exception
	{
		TestDevice.install("off", "torch");
		int id = addWidget();
		tap(id);
		surfaceCreated();
		// Sends the notification's intent as a tap would, and idling delivers it.
		notifications.getActiveNotifications()[0].getNotification().contentIntent.send();
		ShadowLooper.idleMainLooper();
		assertTorchOff(id);
	}

	@Test
	public void startingTheAppTurnsTheWidgetTorchOff() throws Exception
	{
		TestDevice.install("off", "torch");
		int id = addWidget();
		tap(id);
		surfaceCreated();
		// Launching the main app takes the torch back from the widget.
		Robolectric.buildActivity(AmazingFlashlightActivity.class).setup();
		ShadowLooper.idleMainLooper();
		assertTorchOff(id);
		assertNull(overlaySurface());
	}

	@Test
	public void withoutTorchTheWidgetEndsOffAndOpensTheApp() throws Exception
	{
		TestDevice.install("off");
		int id = addWidget();
		tap(id);
		surfaceCreated();
		// With no "torch" mode the light cannot come on, so no notification is posted and the icon
		// returns to off.
		assertNotEquals("torch", TestDevice.flashMode());
		assertEquals(0, notifications.getActiveNotifications().length);
		assertEquals(R.drawable.off, icon(id));
		assertNull(overlaySurface());
		Intent started = shadowOf(app).getNextStartedActivity();
		// The fallback opens the main activity, and Caller "Widget" tells it who asked.
		assertEquals(AmazingFlashlightActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("Widget", started.getStringExtra("Caller"));
	}

	@Test
	public void withoutTorchALockScreenWidgetShowsAToastInstead() throws Exception
	{
		TestDevice.install("off");
		int id = addWidget();
		Bundle options = new Bundle();
		// The keyguard host category makes the widget a lock-screen widget, which shows a toast
		// instead of opening the app.
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY, AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD);
		widgets.updateAppWidgetOptions(id, options);
		tap(id);
		surfaceCreated();
		assertEquals("Flash is not available!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(R.drawable.off, icon(id));
	}

	@Test
	public void eachWidgetButtonDeliversItsOwnId() throws Exception
	{
		TestDevice.install("off", "torch");
		addWidgets(1, 2);
		for (int id : new int[] { 1, 2 })
		{
			tap(id);
			// widgetId holds the id delivered by the last tap, so both buttons must report their
			// own id.
			assertEquals(id, AppWidget.widgetId);
			// Clears before the next widget is tapped.
			AppWidget.sendClear(app);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void unlockRestartsThePreviewAndWelcomesBack() throws Exception
	{
		TestDevice.install("off", "torch");
		AmazingFlashlightActivity activity = Robolectric.buildActivity(AmazingFlashlightActivity.class).setup().get();
		// The preview needs a sized surface before the unlock broadcast can restart it.
		TestDevice.emitSurface(activity);
		// ACTION_USER_PRESENT is the broadcast sent when the device is unlocked.
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		ShadowLooper.idleMainLooper();
		assertTrue(FlashlightActivity.torchController.engine.isPreviewing());
		assertEquals("Welcome back :)", ShadowToast.getTextOfLatestToast());
	}

	/** The torch, the notification, the wake lock and the widget icon are all off. */
	private void assertTorchOff(int id)
	{
		assertEquals("off", TestDevice.flashMode());
		assertEquals(0, notifications.getActiveNotifications().length);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(R.drawable.off, icon(id));
	}

	private int addWidget() throws Exception
	{
		addWidgets(1);
		// Always returns 1, the only id that addWidgets bound.
		return 1;
	}

	/** Binds widgets with the provider info of res/xml/widget_info.xml and sends the update. */
	private void addWidgets(int... ids) throws Exception
	{
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(app, AppWidget.class);
		XmlResourceParser parser = app.getResources().getXml(R.xml.widget_info);
		// Skips to the first start tag, the root element that holds the provider attributes.
		while (parser.next() != XmlResourceParser.START_TAG)
		{
		}
		// Read in the android namespace; 0 if the attribute is absent.
		info.initialLayout = parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
		for (int id : ids)
		{
			shadowOf(widgets).addBoundWidget(id, info);
		}
		// Aimed at the provider itself so that only AppWidget receives the update.
		Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(info.provider);
		update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		app.sendBroadcast(update);
		ShadowLooper.idleMainLooper();
	}

	/** Clicks the widget's button, which sends its PendingIntent. */
	private void tap(int id)
	{
		// getViewFor returns the widget's inflated view; idling delivers the PendingIntent the
		// click sent.
		shadowOf(widgets).getViewFor(id).findViewById(R.id.button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private int icon(int id)
	{
		ImageView button = shadowOf(widgets).getViewFor(id).findViewById(R.id.button);
		// Reports which drawable resource the icon was made from.
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	/** Tells the overlay's surface callbacks that the window made its surface. */
	private void surfaceCreated()
	{
		SurfaceView surface = overlaySurface();
		assertNotNull(surface);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		// Copied to an array first, so a callback that changes the list cannot disturb the loop.
		for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0]))
		{
			callback.surfaceCreated(holder);
		}
		ShadowLooper.idleMainLooper();
	}

	private SurfaceView overlaySurface()
	{
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		// Searches every view added through the window manager for the overlay's SurfaceView.
		for (View view : Shadow.<ShadowWindowManagerImpl>extract(wm).getViews())
		{
			View surface = view.findViewById(R.id.overlay_surfaceview);
			if (surface != null)
			{
				return (SurfaceView) surface;
			}
		}
		// Null means no overlay window is open, which torch-off checks rely on.
		return null;
	}
}
