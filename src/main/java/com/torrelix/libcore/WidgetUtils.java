/*
 * Reads the host category an app widget was placed in, to tell lock-screen widgets from others.
 * Below API 17 both methods return a fixed answer, 0 or false, without asking the manager.
 */
package com.torrelix.libcore;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.os.Build;

public class WidgetUtils {

	/**
	 * @param appMan
	 * @param appWidgetId
	 * @return 0 before API 17, AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN,
	 *         AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD, or
	 *         AppWidgetProviderInfo.WIDGET_CATEGORY_SEARCHBOX
	 */
	
	@TargetApi (Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static int getWidgetCategory(AppWidgetManager appMan, int appWidgetId) {
		// Widget options exist from API 17 on; a missing category key yields -1, which
		// isKeyguardWidget treats as not a lock-screen widget.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1? 0 : appMan.getAppWidgetOptions(appWidgetId).getInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY, -1);
	}
	
	public static boolean isKeyguardWidget(AppWidgetManager appMan, int appWidgetId) {
		boolean isLock;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			isLock = false;
		} else {
			isLock = getWidgetCategory(appMan, appWidgetId) == AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD;
		}
		return isLock;
	}

}
