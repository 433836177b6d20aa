package com.torrelix.flashlight;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.torrelix.libcore.SettingsStore;

/**
 * Shows the preferences xml. PreferenceActivity stores the choices in the default shared
 * preferences, where SettingsStore reads them.
 */
public class SettingsActivity extends PreferenceActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        // Keeps the start mode's summary showing the selected entry.
        SettingsStore.bindListSummary(this, "pref_start_mode");
    }
}
