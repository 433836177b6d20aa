/*
 * Converts between density-independent pixels and pixels using the default display's metrics from
 * the window manager. It also reads the screen size class from the configuration.
 */
package com.torrelix.libcore;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

public class DisplayUtils {
	public static float dpToPx(float dp, Context context) {
		DisplayMetrics metrics = getDisplayMetrics(context);
		return (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
	}

	/**
	 * Returns null when no window manager service is available.
	 */
	public static DisplayMetrics getDisplayMetrics(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		if (wm == null) {
			metrics = null;
		} else {
			wm.getDefaultDisplay().getMetrics(metrics);
		}
		return metrics;
	}

	public static float pxToDp(float px, Context context) {
		DisplayMetrics metrics = getDisplayMetrics(context);
		// Missing metrics fall back to density 1, so 48 px stays 48 dp. With density 2 the result
		// would be 24 dp.
		float density = metrics == null ? 1f : metrics.density;
		return px / density;
	}

	public static int getScreenLayout(Context context) {
		// The mask keeps only the size bits of screenLayout and drops the other fields packed into
		// it.
		return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}
}
