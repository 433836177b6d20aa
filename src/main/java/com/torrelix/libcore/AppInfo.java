/*
 * Static helpers that read the running package's name, version code and version name from the
 * package manager, and start an activity without throwing when nothing can handle the intent.
 */
package com.torrelix.libcore;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Contains application identification information.
 */
public class AppInfo {
	public static String getPackageName(Context c) {
		return c.getPackageName();
	}

	/**
	 * Returns false instead of throwing when no activity matches the intent. Only
	 * ActivityNotFoundException is caught, so any other exception still reaches the caller.
	 */
	public static boolean startActivitySafely(Context c, Intent i) {
		try {
			c.startActivity(i);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	/**
	 * Returns -1 when the package lookup fails or yields null, which callers can tell apart from a
	 * real version code.
	 */
	public static int getVersionCode(Context c) {
		PackageInfo packageInfo;
		try {
			packageInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
			if (packageInfo == null) {
				return -1;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
		return packageInfo.versionCode;
	}

	/**
	 * Uses the same lookup as getVersionCode, but returns null on failure.
	 */
	public static String getVersionName(Context c) {
		PackageInfo packageInfo;
		try {
			packageInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
			if (packageInfo == null) {
				return null;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
		return packageInfo.versionName;
	}
}
