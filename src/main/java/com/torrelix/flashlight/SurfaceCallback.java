/*
 * Starts and stops the widget's light as the widget's surface appears and disappears. On creation
 * it stores the holder in AppWidget's static state and starts the shared AppState. It then maps
 * the returned status to the notification, wake lock, toasts or opening the app, and refreshes all
 * widgets. On destruction it stops the state, drops the notification and wake lock, and refreshes
 * the widgets. Both callbacks do nothing while AppWidget.context is null.
 */
package com.torrelix.flashlight;

import android.appwidget.AppWidgetManager;
import android.view.SurfaceHolder;

import com.torrelix.flashlight.camera.AppState;
import com.torrelix.libcore.DeviceHelper;
import com.torrelix.libcore.WidgetUtils;

class SurfaceCallback implements SurfaceHolder.Callback {
	final AppWidget widget;
	
	SurfaceCallback(AppWidget widget) {
		this.widget = widget;
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int j, int k) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {

		if (AppWidget.context != null) {
			AppWidgetManager widgetManager = AppWidgetManager.getInstance(AppWidget.context);
			// The holder is stored before start because start is passed AppWidget.holder.
			AppWidget.holder = surfaceHolder;
			int status = AppWidget.getState().start(AppWidget.context, AppWidget.holder, AppState.isAvailable());
			// Only status 1 keeps the notification and wake lock; every other status drops them.
			// Statuses 3, 5 and 2, 4 and 6 then get their own handling below.
			if (status == 1) {
				widget.showNotification(AppWidget.context);
				widget.acquireWakeLock(AppWidget.context);
			}
			else {
				widget.cancelNotification(AppWidget.context);
				widget.releaseWakeLock();
			}
			if (status == 3) {
				AppWidget.sendClear(AppWidget.context);
				DeviceHelper.showToast(AppWidget.context, "Flash is not accessible!", false, 0.0F, 0.0F);
			}
			if (status == 5) {
				AppWidget.sendClear(AppWidget.context);
				DeviceHelper.showToast(AppWidget.context, "Currently, for some reason, widget does not function well on your phone!", false, 0.0F, 0.0F);
			}
			// These statuses act only when a widget id is known. A widget that WidgetUtils reports
			// as keyguard gets a toast, and any other widget opens the app.
			if (status == 4 || status == 2 || status == 6) {
				if (AppWidget.widgetId != -1) {
					AppWidget.sendClear(AppWidget.context);
					if (!WidgetUtils.isKeyguardWidget(widgetManager, AppWidget.widgetId)) {
						widget.openApp(AppWidget.context);
					}
					else {
						DeviceHelper.showToast(AppWidget.context, "Flash is not available!", false, 0.0F, 0.0F);
					}
				}
			}			
			AppWidget.updateWidgets(AppWidget.context, widgetManager, false);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		
		if (AppWidget.context != null) {
			AppWidgetManager widgetManager = AppWidgetManager.getInstance(AppWidget.context);
			AppState state = AppWidget.getState();
			state.stop();		
			widget.cancelNotification(AppWidget.context);
			widget.releaseWakeLock();
			AppWidget.updateWidgets(AppWidget.context, widgetManager, false);
		}		
	}
}
