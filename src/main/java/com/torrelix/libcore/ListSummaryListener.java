package com.torrelix.libcore;

import android.preference.ListPreference;
import android.preference.Preference;

class ListSummaryListener implements Preference.OnPreferenceChangeListener {
	private final String key;

	ListSummaryListener(String key) {
		this.key = key;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// get value in list that was changed
		String stringValue = (String) newValue;

		// The summary is updated only for the preference this listener was created for.
		if (preference.getKey().equals(key)) {
			ListPreference listPreference = (ListPreference) preference;
			// get and display the index of the updated entry
			int index = listPreference.findIndexOfValue(stringValue);
			// The new value must be one of the list's entry values, because findIndexOfValue
			// returns -1 otherwise and the array lookup throws.
			preference.setSummary(listPreference.getEntries()[index]);
		}

		// Always accepts the change so that it gets stored.
		return true;
	}
}
