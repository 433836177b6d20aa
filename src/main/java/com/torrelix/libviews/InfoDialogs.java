/*
 * Shows either a notices dialog or a help dialog through DialogFactory.showMessageDialog. Both use
 * the caller's layout in a scrolling view with an OK button that cancels, and both can be
 * cancelled with back but not by touching outside; they differ only in title, header icon and dark
 * theme.
 */
package com.torrelix.libviews;

import android.content.Context;

public class InfoDialogs {
	
	public static int NOTICES_TYPE      = 1;
	public static int HELP_TYPE         = 2;
	
	private static void showNoticesDialog(Context context, int resId) {
		
        String title = "Notices & Terms";
        int iconResId = DrawableIds.ic_dlg_header_notices;
        DialogFactory.showMessageDialog(context, title, resId, iconResId, 
        		StyleIds.DialogOldDarkTheme, true, "OK", true, false);
	}
	
	public static void showInfoDialog(Context context, int dialogType, int layoutResId) {
		// A dialog type that matches neither constant shows nothing.
		if ( dialogType == NOTICES_TYPE ) {
			showNoticesDialog(context, layoutResId);
		}
		if ( dialogType == HELP_TYPE ) {
			showHelpDialog(context, layoutResId);
		}
	}
	
	private static void showHelpDialog(Context context, int resId) {
		
        String title = "Help - Usage Guide";
        int iconResId = DrawableIds.ic_dlg_header_help;
        DialogFactory.showMessageDialog(context, title, resId, iconResId,
        		StyleIds.DialogDarkTheme, true, "OK", true, false);
	}
}
