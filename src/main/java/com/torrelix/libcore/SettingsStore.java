package com.torrelix.libcore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * Convenience wrapper class for storing settings
 */
@SuppressLint({ "CommitPrefEdits"})
public class SettingsStore {
	private final SharedPreferences prefs;
	private final Context context;
	// A single editor is shared by all setters and committed after each put.
	private final SharedPreferences.Editor editor;
	private final String brightnessKey = "general_brightness";
	private final String startupsKey = "general_startups";
	private final String versionStartupsKey = "general_version_startups";
	private final String lastVersionKey = "general_last_version";
	private final String firstInstallTimeKey = "general_first_install_time";

	public SettingsStore(Context ctxt) {
		this(ctxt, false);
	}

	// Settings are stored in the app's own preferences file. With isAppEntry, the constructor
	// counts a startup and stores the screen brightness times 100 as an int, so 0.5 becomes 50.
	public SettingsStore(Context ctxt, boolean isAppEntry) {
		prefs = ctxt.getSharedPreferences(AppInfo.getPackageName(ctxt) + ".app_prefs", Context.MODE_PRIVATE);
		editor = prefs.edit();
		context = ctxt;
		if (isAppEntry) {
			countStartup();
			setInt(brightnessKey, (int) (100 * DeviceHelper.getScreenBrightness(ctxt)));
		}
		// This runs on every construction but writes only while the key is absent from both
		// stores, so the first value stays.
		setLongIfAbsent(firstInstallTimeKey, DateUtils.nowGmtMillis());
	}

	// Shows the selected entry of a list preference as its summary and keeps it updated.
	public static void bindListSummary(PreferenceActivity activity, String key) {
		// The key must name a ListPreference that exists in the activity.
		ListPreference listPreference = (ListPreference) activity.findPreference(key);
		// Set the summary's text to the currently selected entry.
		listPreference.setSummary(listPreference.getEntry());
		// Set the OnPreferenceChangeListener so we can update the summary.
		listPreference.setOnPreferenceChangeListener(new ListSummaryListener(key));
	}

	// Both counters are capped at 1,000,000. When the installed version code is above the stored
	// one, the per-version count resets to 0 and then becomes 1.
	private void countStartup() {
		int startups = getStartups();
		startups++;
		// reduce risk of overflow and reset to a large, but not maximum value
		setInt(startupsKey, startups > 1000000 ? 1000000 : startups);
		// A failed lookup returns -1, which is never above the stored version, so no reset happens
		// then.
		if (getLastVersion() < AppInfo.getVersionCode(context)) {
			setInt(lastVersionKey, AppInfo.getVersionCode(context));
			setInt(versionStartupsKey, 0);
		}
		int versionStartups = getVersionStartups();
		versionStartups++;
		// reduce risk of overflow and reset to a large, but not maximum value
		setInt(versionStartupsKey, versionStartups > 1000000 ? 1000000 : versionStartups);
	}

	/**
	 * @return total number of times this application has started
	 */
	public int getStartups() {
		return getInt(startupsKey, 0);
	}

	/**
	 * @param key - name of the settings item
	 * @return the value for the specified key
	 */
	public int getInt(String key) {
		return getInt(key, 0);
	}

	// Checks the app preferences first, then the default ones, and returns defaultValue only when
	// neither holds the key. A key stored with another type throws ClassCastException.
	public int getInt(String key, int defaultValue) {
		if (prefs != null && prefs.contains(key)) {
			defaultValue = prefs.getInt(key, defaultValue);
		} else {
			SharedPreferences def = PreferenceManager.getDefaultSharedPreferences(context);
			if (def != null && def.contains(key)) {
				defaultValue = def.getInt(key, defaultValue);
			}
		}
		return defaultValue;
	}

	// Uses the same lookup order as getInt.
	public long getLong(String key, long defaultLong) {
		if (prefs != null && prefs.contains(key)) {
			defaultLong = prefs.getLong(key, defaultLong);
		} else {
			SharedPreferences def = PreferenceManager.getDefaultSharedPreferences(context);
			if (def != null && def.contains(key)) {
				defaultLong = def.getLong(key, defaultLong);
			}
		}
		return defaultLong;
	}

	// Uses the same lookup order as getInt.
	public String getString(String key, String defaultValue) {
		if (prefs != null && prefs.contains(key)) {
			defaultValue = prefs.getString(key, defaultValue);
		} else {
			SharedPreferences def = PreferenceManager.getDefaultSharedPreferences(context);
			if (def != null && def.contains(key)) {
				defaultValue = def.getString(key, defaultValue);
			}
		}
		return defaultValue;
	}

	// Uses the same lookup order as getInt.
	public boolean getBoolean(String key, boolean defaultValue) {
		if (prefs != null && prefs.contains(key)) {
			defaultValue = prefs.getBoolean(key, defaultValue);
		} else {
			SharedPreferences def = PreferenceManager.getDefaultSharedPreferences(context);
			if (def != null && def.contains(key)) {
				defaultValue = def.getBoolean(key, defaultValue);
			}
		}
		return defaultValue;
	}

	/**
	 * @return total number of times this application version has started
	 */
	public int getVersionStartups() {
		return getInt(versionStartupsKey, 0);
	}

	/**
	 * @param key - name of the settings item
	 * @return the value for the specified key
	 */
	public long getLong(String key) {
		return getLong(key, 0L);
	}

	// Commits synchronously and writes only to the app preferences, never to the default ones.
	public void setInt(String key, int value) {
		if (editor != null) {
			editor.putInt(key, value);
			editor.commit();
		}
	}

	public void setLong(String key, long value) {
		if (editor != null) {
			editor.putLong(key, value);
			editor.commit();
		}
	}

	/**
	 * @return the variable recorded for last app version
	 */
	public int getLastVersion() {
		return getInt(lastVersionKey, 0);
	}

	/**
	 * Only set the key/value pair if not already present.
	 */
	public void setIntIfAbsent(String key, int value) {
		// Absence is checked in both stores, so a key held only in the default preferences is not
		// written here.
		if (editor != null && !contains(key)) {
			editor.putInt(key, value);
			editor.commit();
		}
	}

	/**
	 * Only set the key/value pair if not already present.
	 */
	public void setLongIfAbsent(String key, long value) {
		if (editor != null && !contains(key)) {
			editor.putLong(key, value);
			editor.commit();
		}
	}

	/**
	 * @param key - name of the settings item
	 * @return the value for the specified key
	 */
	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	/**
	 * @return true if this is the first time the application has run.
	 */
	public boolean isFirstStartup() {
		// True only when exactly one startup has been counted.
		return getStartups() == 1;
	}

	/**
	 * Checks whether the key is stored in the app preferences or in the default shared preferences.
	 * @param key - name of the settings item to search for
	 * @return true if the key is present, otherwise false.
	 */
	public boolean contains(String key) {
		if (prefs != null && prefs.contains(key)) {
			return true;
		} else {
			SharedPreferences def = PreferenceManager.getDefaultSharedPreferences(context);
			if (def != null && def.contains(key)) {
				return true;
			}
		}
		return false;
	}
}
