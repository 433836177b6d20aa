/*
 * Home-screen widget that toggles the light. A TOGGLE broadcast either turns it on, by drawing
 * every widget with the wait image and adding a 1x1 system overlay window whose SurfaceView gets a
 * SurfaceCallback, or turns it off, by removing the overlay, stopping AppState, cancelling
 * notifications, releasing the wake lock and redrawing the widgets. A CLEAR broadcast, sent by
 * sendClear and by the notification, also turns it off. The overlay, callback and wake lock live
 * in static fields because each broadcast may reach a new provider instance.
 */
package com.torrelix.flashlight;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.torrelix.flashlight.camera.AppState;

public class AppWidget extends AppWidgetProvider {

	/**
	 * Kept so that removeOverlay can unregister it from the preview's holder.
	 */
	private static SurfaceCallback callback;
	private static SurfaceView preview;
	private static LinearLayout overlay;
	/**
	 * Set by turnOn to the context and widget id of the latest turn-on; turnOff puts widgetId back
	 * to 0.
	 */
	static Context context;
	static PowerManager.WakeLock wakeLock;
	static int widgetId = 0;
	static SurfaceHolder holder;


	/**
	 * Stops a new AppState at once, then broadcasts CLEAR to this provider, whose onReceive runs
	 * turnOff.
	 */
	public static void sendClear(Context context) {
		AppState state = new AppState();
		state.stop();
		Intent i = new Intent(context, AppWidget.class);
		i.setAction("com.torrelix.flashlight.CLEAR");
		context.sendBroadcast(i);
	}

	/**
	 * isWaiting is true here, so every widget shows the wait image while the overlay surface is
	 * set up.
	 */
	private void turnOn(Context context, int widgetId) {
		updateWidgets(context, AppWidgetManager.getInstance(context), true);
		AppWidget.context = context;
		AppWidget.widgetId = widgetId;
		showOverlay(context);
	}

	/**
	 * Rebuilds the views of every instance of this provider. Each button's TOGGLE broadcast uses
	 * its own widget id as the PendingIntent request code, so with FLAG_UPDATE_CURRENT each widget
	 * keeps its own intent instead of overwriting another's extras.
	 */
	public static void updateWidgets(Context context, AppWidgetManager awm, boolean isWaiting) {
		ComponentName name = new ComponentName(context, AppWidget.class);
		int allWidgetIds[] = awm.getAppWidgetIds(name);
		if (allWidgetIds != null) {
			final int length = allWidgetIds.length;
			// The torch state is read once before the loop, so all widgets get the same image.
			AppState state = getState();
			boolean isEnabled = state.isTorchOn();
			for (int i = 0; i < length; i++) {
				RemoteViews views;
				Intent intent = new Intent("com.torrelix.flashlight.TOGGLE");
				intent.putExtra("widgetId", allWidgetIds[i]);
				intent.putExtra("appWidgetIds", allWidgetIds);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(context, allWidgetIds[i], intent, PendingIntent.FLAG_UPDATE_CURRENT);

				views = new RemoteViews(context.getPackageName(), R.layout.widget_sized);

				views.setOnClickPendingIntent(R.id.button, pendingIntent);
				if (isWaiting) {
					views.setImageViewResource(R.id.button, R.drawable.wait);
				} else {
					if (isEnabled) {
						views.setImageViewResource(R.id.button, R.drawable.on);
					} else {
						views.setImageViewResource(R.id.button, R.drawable.off);
					}
				}
				awm.updateAppWidget(allWidgetIds[i], views);
			}
		}
	}


	/**
	 * Works when nothing is on, because removeOverlay and releaseWakeLock both check for null; it
	 * ends by redrawing the widgets with isWaiting false.
	 */
	private void turnOff(Context context) {
		removeOverlay(context);

		getState().stop();
		cancelNotification(context);
		releaseWakeLock();
		widgetId = 0;
		updateWidgets(context, AppWidgetManager.getInstance(context), false);
	}

	/**
	 * A canceled PendingIntent only prints its stack trace; nothing is retried.
	 */
	final void openApp(Context context) {
		Intent mainIntent = new Intent(context, AmazingFlashlightActivity.class);
		mainIntent.putExtra("Caller", "Widget");
		PendingIntent mainPendingIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		try {
			mainPendingIntent.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The icon depends on the SDK: one for Honeycomb and later, one for Gingerbread, one for older
	 * releases. The notification has id 310.
	 */
	@SuppressLint("NewApi")
	final void showNotification(final Context context) {

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setContentTitle("Amazing Flashlight").setContentText("Tap to Turn Off");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder.setSmallIcon(R.drawable.ic_icon_integration);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			builder.setSmallIcon(R.drawable.ic_icon_integration_v9);
		} else {
			builder.setSmallIcon(R.drawable.ic_icon_integration_v8);
		}
		builder.setTicker("Light On!");
		builder.setLights(Color.BLUE, 500, 500);
		builder.setAutoCancel(true);
		Intent intent = new Intent("com.torrelix.flashlight.CLEAR");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Both the delete intent and the content intent broadcast CLEAR, so swiping the
		// notification away or tapping it turns the light off.
		builder.setDeleteIntent(pendingIntent);
		// This uses the same request code and an equal intent as the call above, so it yields the
		// same PendingIntent.
		PendingIntent notifPendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(notifPendingIntent);
		NotificationManager notificationmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationmanager.notify(310, builder.getNotification());

	}

	static AppState getState() {
		// Each call makes a new AppState; stop and isTorchOn are often called on different
		// instances.
		return new AppState();
	}

	/**
	 * cancelAll removes every notification this app posted, not only id 310.
	 */
	final void cancelNotification(Context context) {
		NotificationManager notificationmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationmanager.cancelAll();
	}

	/**
	 * Does nothing if no lock was ever created or it is not held; any exception from release is
	 * swallowed.
	 */
	final void releaseWakeLock() {
		if (wakeLock != null) {
			try {
				if (wakeLock.isHeld()) {
					wakeLock.release();
				}
			} catch (Exception ignored) {
			}
		}
	}


	/**
	 * The window can't take focus and lets touches outside it pass through. Adding a
	 * TYPE_SYSTEM_OVERLAY window needs the system-alert-window permission.
	 */
	private void showOverlay(Context context) {

		// A window left by an earlier tap that has not turned the light on yet goes first.
		removeOverlay(context);
		// 1x1 overlay window that hosts the preview surface
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(1, 1, WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);

		params.gravity = Gravity.BOTTOM;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		overlay = (LinearLayout) inflater.inflate(R.layout.overlay, null);

		preview = (SurfaceView) overlay.findViewById(R.id.overlay_surfaceview);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.addView(overlay, params);
		SurfaceHolder holder = preview.getHolder();
		callback = new SurfaceCallback(this);
		holder.addCallback(callback);

		// Before Honeycomb a SurfaceView has to be set to push buffers before a camera preview can
		// draw into it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

	}

	private void removeOverlay(Context context) {

		// The null checks let turnOff and showOverlay run when no overlay is shown.
		if (preview != null && preview.getHolder() != null && callback != null) {
			preview.getHolder().removeCallback(callback);
		}
		// Cleared even when the holder was missing, so the next showOverlay starts from empty
		// static fields.
		callback = null;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (overlay != null)
			wm.removeView(overlay);
		preview = null;
		overlay = null;

	}

	/**
	 * The lock is created on the first call and kept in the static field for later calls; any
	 * exception from acquire is swallowed.
	 */
	final void acquireWakeLock(Context context) {
		if (wakeLock == null) {
			PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Flashlight Wakelock");
		}

		try {
			wakeLock.acquire();
		} catch (Exception ignored) {
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		AppWidgetManager awm = AppWidgetManager.getInstance(context);
		int[] remainingIds = awm.getAppWidgetIds(new ComponentName(context, AppWidget.class));
		// Example: if 3 ids remain, 3 > 1 and nothing happens; with 1 id, none, or a null array,
		// turnOff runs.
		int remaining = remainingIds == null ? 0 : remainingIds.length;
		if (remaining > 1) {
		} else {
			turnOff(context);
		}
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		// onDisabled comes once the last instance is removed, so the light is turned off.
		turnOff(context);
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AppWidgetManager awm = AppWidgetManager.getInstance(context);

		// APPWIDGET_UPDATE is handled here without calling super, so these broadcasts redraw the
		// widgets directly and never reach onUpdate.
		if (intent.getAction().equals("android.appwidget.action.APPWIDGET_UPDATE")) {
			updateWidgets(context, awm, false);
		} else if (intent.getAction().equals("com.torrelix.flashlight.CLEAR")) {
			turnOff(context);
		} else if (intent.getAction().equals("com.torrelix.flashlight.TOGGLE")) {
			// If the extra is missing, -1 is used and passed to turnOn unchanged.
			int widgetId = intent.getIntExtra("widgetId", -1);
			// The on/off choice reads the torch state from a new AppState.
			if (!getState().isTorchOn()) {
				turnOn(context, widgetId);
			} else {
				turnOff(context);
			}
		} else {
			super.onReceive(context, intent);
		}

	}

	/**
	 * Redraws every widget with isWaiting false.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		updateWidgets(context, appWidgetManager, false);
	}
}
