/*
 * Adds named ARGB color constants to the platform Color class, plus helpers for grayscale from a
 * percentage, HSV to color, and hex formatting.
 */
package com.torrelix.libcore;

import android.graphics.Color;

public class ColorUtils extends Color {
	public static int ORANGE = 0xffffa500;
	public static int DARK_ORANGE = 0xFFff8c00;
	public static int GOLD = 0xFFffd700;

	/**
	 * @param percentage - value in the range 0-100
	 */
	public static int grayFromPercent(float percentage) {
		// Scales 0-100 onto 0-255. For example, 50 gives round(127.5) = 128, an opaque gray of
		// 808080.
		int value = Math.round(2.55f * percentage);
		return rgb(value, value, value);
	}

	public static int fromHsv(float h, float s, float v) {
		float[] hsv = { h, s, v };
		return Color.HSVToColor(hsv);
	}

	public static String formatHex(int value) {
		return formatHex(value, false);
	}

	public static String formatHex(int value, boolean includeAlpha) {
		// Without alpha, only the low 24 bits are kept, so 0xFF808080 prints as 808080.
		return includeAlpha ? String.format("%08X", (0xFFFFFFFF & value)) : String.format("%06X", (0xFFFFFF & value));
	}
}
