/*
 * Static checks on the platform Build fields that pick out particular device families. Each check
 * combines a brand or manufacturer match, ignoring case, with a prefix test on the upper-cased
 * device, model or product string.
 */
package com.torrelix.libcore;

import android.os.Build;

import java.util.Locale;

public class DeviceChecks {
	/**
	 * True when the brand matches and the device name starts with any of seven listed prefixes.
	 * The name is upper-cased with the US locale so that locale-specific case rules cannot change
	 * its letters.
	 */
	public static boolean isKnownSamsungModel() {
		return (Build.DEVICE != null &&
				  Build.BRAND.equalsIgnoreCase("samsung") && 
				  (Build.DEVICE.toUpperCase(Locale.US).startsWith("GT-N7000") || 
					Build.DEVICE.toUpperCase(Locale.US).startsWith("GT-N7005") || 
					Build.DEVICE.toUpperCase(Locale.US).startsWith("SHV-E160") || 
					Build.DEVICE.toUpperCase(Locale.US).startsWith("SGH-I717") || 
					Build.DEVICE.toUpperCase(Locale.US).startsWith("SC-05") || 
					Build.DEVICE.toUpperCase(Locale.US).startsWith("GT-I9228") || 
					Build.DEVICE.toUpperCase(Locale.US).startsWith("P4NOTE")));
	}

	public static boolean isSamsungGalaxyS() {
		return (Build.MODEL != null && 
				  Build.BRAND.equalsIgnoreCase("samsung") && 
				  Build.MODEL.toUpperCase(Locale.US).startsWith("GT-S"));
	}

	public static boolean isSamsungGalaxyI5() {
		return (Build.MODEL != null && 
				  Build.BRAND.equalsIgnoreCase("samsung") && 
				  Build.MODEL.toUpperCase(Locale.US).startsWith("GT-I5"));
	}

	/**
	 * Unlike the brand-based checks, this one tests only the model prefix, with no brand
	 * condition.
	 */
	public static boolean isLgP500() {
		// lg example: LG-P500
		return (Build.MODEL != null && 
				  Build.MODEL.toUpperCase(Locale.US).startsWith("LG-P500"));
	}

	public static boolean isHtcPyramid() {
		return (Build.PRODUCT != null && 
				  Build.PRODUCT.toUpperCase(Locale.US).startsWith("HTC_PYRAMID"));
	}
	
	/**
	 * The manufacturer must match, and the model must either equal the exact name, ignoring case,
	 * or start with KF.
	 */
	public static boolean isAmazonKindle() {
		return Build.MANUFACTURER.equalsIgnoreCase("Amazon")
				  && (Build.MODEL.equalsIgnoreCase("Kindle Fire") 
          || Build.MODEL.toUpperCase(Locale.US).startsWith("KF"));
	}
}
