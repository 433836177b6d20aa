/*
 * Copies R.id values into public constants with the same names. imgApp is the only field set in
 * the static block at the end. RateAppPrompt reads imgApp to place the configured app icon in the
 * SimpleRate dialog.
 */
package com.torrelix.libviews;

/**
 * This class is a wrapper for R class
 * It provides constants for the view resource ids of the library.
 * 
 */
public final class ViewIds {
    
    /**
     * These are sixteen ids with colour names, each copied directly from its R field.
     */
    public static final int Sand = R.id.Sand;
    public static final int Orange = R.id.Orange;
    public static final int Candy = R.id.Candy;
    public static final int Blossom = R.id.Blossom;
    public static final int Grape = R.id.Grape;
    public static final int Deep = R.id.Deep;
    public static final int Sky = R.id.Sky;
    public static final int Grass = R.id.Grass;
    public static final int Dark = R.id.Dark;
    public static final int Snow = R.id.Snow;
    public static final int Sea = R.id.Sea;
    public static final int Blood = R.id.Blood;
    public static final int Red = R.id.Red;
    public static final int Green = R.id.Green;
    public static final int Chocolate = R.id.Chocolate;
    public static final int Brandies = R.id.Brandies;
    
    public static final int transparent = R.id.transparent;
    public static final int box = R.id.box;
    public static final int flat = R.id.flat;
    public static final int darker = R.id.darker;
    public static final int main = R.id.main;

    /**
     * These are the action bar compat ids, with menu_refresh alongside them.
     */
    public static final int actionbar_compat = R.id.actionbar_compat;
    public static final int actionbar_compat_title = R.id.actionbar_compat_title;
    public static final int actionbar_compat_item_refresh_progress = R.id.actionbar_compat_item_refresh_progress;
    public static final int actionbar_compat_item_refresh = R.id.actionbar_compat_item_refresh;
    public static final int menu_refresh = R.id.menu_refresh;

    /**
     * These are seven ids whose names run from extralight to extrabold, together with dark, none
     * and regular.
     */
    public static final int extralight = R.id.extralight;
    public static final int light = R.id.light;
    public static final int dark = R.id.dark;
    public static final int none = R.id.none;
    public static final int regular = R.id.regular;
    public static final int bold = R.id.bold;
    public static final int extrabold = R.id.extrabold;

    public static final int Roboto = R.id.Roboto;
    public static final int OpenSans = R.id.OpenSans;
    public static final int DroidSans = R.id.DroidSans;
    public static final int Comfortaa = R.id.Comfortaa;

    /**
     * These ids belong to views named for the about lines, notice and OK buttons, promo and app
     * images, and the trademark text.
     */
    public static final int about_link_line = R.id.about_link_line;
    public static final int about_version_line = R.id.about_version_line;
    public static final int about_company_line = R.id.about_company_line;
    public static final int bNotice = R.id.bNotice;
    public static final int bOK = R.id.bOK;
    public static final int imgPromo = R.id.imgPromo;
    /**
     * This is a blank final, assigned once in the static initializer below; Java rejects a missing
     * or repeated assignment.
     */
    public static final int imgApp;
	public static final int imgAppIcon = R.id.imgAppIcon;
	public static final int imgAppName = R.id.imgAppName;
	public static final int llAppName = R.id.llAppName;
	public static final int about_app_name = R.id.about_app_name;
	public static final int textTrademark = R.id.textTrademark;
	
	public static final int tab_icon = R.id.tab_icon;
	public static final int tab_text = R.id.tab_text;
	
	/**
	 * RateAppPrompt finds these three buttons by name through getIdentifier rather than through
	 * these fields, so the id names themselves must stay unchanged.
	 */
	public static final int butDismiss = R.id.butDismiss;
	public static final int butRate = R.id.butRate;
	public static final int butRemind = R.id.butRemind;

	static {
		// This runs after all the field initializers above and is the only place imgApp gets its
		// value.
		imgApp = R.id.imgApp;
	}
}
