/*
 * Fixed resource IDs for the library's styles and themes, referenced directly from code. For
 * example, RateReminder passes DialogLightTheme_NoTitle when it builds its dialog. The values are
 * literals, so each one must match the ID assigned to that style in the packaged resources;
 * nothing here computes or checks them.
 */
package com.torrelix.libviews;

/**
 * Holds resource IDs of styles.
 */
public final class StyleIds {
	public final static int AppBaseTheme = 0x7f060000;
	public final static int AppTheme = 0x7f060001;
	public final static int LightActionBarCompat = 0x7f060002;
	public final static int WhiteActionBarCompat = 0x7f060003;
	public final static int NearWhiteActionBarCompat = 0x7f060004;
	public final static int LightActionBarCompatItemBase = 0x7f060005;
	public final static int LightActionBarCompatProgressIndicator = 0x7f060006;
	public final static int LightActionBarCompatTitleBase = 0x7f060007;
	public final static int LightActionBarCompatTitle = 0x7f060008;
	public final static int ActionBarCompatItem = 0x7f060009;
	public final static int ActionBarCompatHomeItem = 0x7f06000a;
	public final static int LightActionBar = 0x7f06000b;
	public final static int WhiteActionBar = 0x7f06000c;
	public final static int NearWhiteActionBar = 0x7f06000d;
	public final static int LightActionBarTitle = 0x7f06000e;
	public final static int InfoClassicDialogTitle = 0x7f06000f;
	public final static int InfoClassicDialogText = 0x7f060010;
	public final static int InfoClassicDialogNoteShift = 0x7f060011;
	public final static int SeekBar_Holo_Light_Green = 0x7f060012;
	public final static int SeekBar_Holo_Light_Blue = 0x7f060013;
	public final static int RadioButton_Holo_Light_Blue = 0x7f060014;
	public final static int CheckBox_Holo_Light_Blue = 0x7f060015;
	public final static int AppLightTheme = 0x7f060016;
	public final static int AppDarkTheme = 0x7f060017;
	public final static int AppLightTheme_NoTitle = 0x7f060018;
	/**
	 * Numeric values here don't follow declaration order. All four dark variants (0x7f060017, then
	 * 0x7f06001b to 0x7f06001d) are interleaved with or follow the light ones, so never derive one
	 * constant from a neighbour's value.
	 */
	public final static int AppDarkTheme_NoTitle = 0x7f06001b;
	public final static int AppLightTheme_Fullscreen = 0x7f060019;
	public final static int AppDarkTheme_Fullscreen = 0x7f06001c;
	public final static int AppLightTheme_NoTitle_Fullscreen = 0x7f06001a;
	public final static int AppDarkTheme_NoTitle_Fullscreen = 0x7f06001d;
	public final static int DialogLightTheme = 0x7f06001e;
	public final static int DialogDarkTheme = 0x7f06001f;
	/**
	 * Theme that RateReminder.showDialog hands to DialogFactory for the reminder dialog; changing
	 * this value changes that dialog's look.
	 */
	public final static int DialogLightTheme_NoTitle = 0x7f060020;
	public final static int DialogDarkTheme_NoTitle = 0x7f060021;
	public final static int AppLightActionBarTheme = 0x7f060022;
	public final static int AppWhiteActionBarTheme = 0x7f060023;
	public final static int AppNearWhiteActionBarTheme = 0x7f060024;
	public final static int AppOldDarkTheme = 0x7f060025;
	/**
	 * This value follows all four AppOldDarkTheme variants (0x7f060025 to 0x7f060028) even though
	 * it is declared between them, so it breaks declaration order in the same way.
	 */
	public final static int DialogOldDarkTheme = 0x7f060029;
	public final static int AppOldDarkTheme_NoTitle = 0x7f060026;
	public final static int DialogOldDarkTheme_NoTitle = 0x7f06002a;
	public final static int AppOldDarkTheme_Fullscreen = 0x7f060027;
	public final static int AppOldDarkTheme_NoTitle_Fullscreen = 0x7f060028;
}
