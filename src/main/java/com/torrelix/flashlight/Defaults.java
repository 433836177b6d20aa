/*
 * Writes a starting integer for each of these settings keys: fullscreen, brightness, the light
 * switch and its auto mode, strobe rate, each light mode's seek bar, three screen toggles and the
 * night-vision filter options.
 */
package com.torrelix.flashlight;

import com.torrelix.libcore.SettingsStore;

public class Defaults
{
	/**
	 * Each key goes through setIntIfAbsent, so the store decides whether a value already present
	 * wins. Every key here is distinct, so the order of the calls has no effect.
	 */
	public static void setDefaults(SettingsStore prefs)
	{
		prefs.setIntIfAbsent("general_fullscreen", 1);
		prefs.setIntIfAbsent("general_brightness", 100);
		prefs.setIntIfAbsent("light_switch", 0);
		prefs.setIntIfAbsent("light_automode", 0);
		
		prefs.setIntIfAbsent("strobe_frequency_bar", 100);
		prefs.setIntIfAbsent("gui_whitebulb_seekbar_val", 100);

		prefs.setIntIfAbsent("gui_colorbulb_seekbar_val", 50);
		prefs.setIntIfAbsent("gui_colortrans_seekbar_val", 50);
		prefs.setIntIfAbsent("gui_lighthouse_seekbar_val", 50);
		prefs.setIntIfAbsent("gui_emergency_seekbar_val", 60);
		prefs.setIntIfAbsent("gui_disco_seekbar_val", 50);

		prefs.setIntIfAbsent("gui_screen_flash_val", 0);
		prefs.setIntIfAbsent("gui_screen_emergency_val", 1);
		prefs.setIntIfAbsent("gui_screen_colortrans_val", 1);
		
		prefs.setIntIfAbsent("gui_nv_light_val", 0);
		prefs.setIntIfAbsent("gui_nv_filter_type_val", 1);
		prefs.setIntIfAbsent("gui_nv_filter_mono_val", 1);
		prefs.setIntIfAbsent("gui_nv_filter_spain_val", 100);
		prefs.setIntIfAbsent("gui_nv_sensitivity", 50);
		prefs.setIntIfAbsent("gui_nv_alg_val2", 0);
	}
}
