package com.torrelix.libviews;

import android.content.Context;

import com.torrelix.libcore.DateUtils;
import com.torrelix.libcore.SettingsStore;

/**
 * Each record is a group of store keys built from expectsKey; for example, bill gives bill_type,
 * bill_terminated, bill_due_year, bill_due_month and bill_due_day.
 */
public class DueDateTracker {
	
	private static int typeCode = 1;
	private Context context;
	private SettingsStore store;
	
	public DueDateTracker(Context context, SettingsStore settingsStore) {
		this.context = context;
		store = settingsStore;
	}
	
	/**
	 * Check if expects a record exists
	 * @param expectsKey - unique key of an expects object
	 * @return true if record exists
	 */
	public boolean hasRecord(String expectsKey) {
		boolean status = false;
		if ( store == null ) return status;
		
		String typeKey = expectsKey + "_type";
		// Presence is judged by the _type key alone.
		status = store.contains(typeKey);
		return status;
	}
	
	/**
	 * Register an expects
	 * @param expectsKey - unique key of an expects object
	 * @param force - overwrite existing key if true
	 * @param day - day of the month
	 * @param month - month of the year
	 * @param year - year
	 * @return true if record is created or replaced
	 */
	public boolean register(String expectsKey, boolean force, int day, int month, int year) {
		
		boolean status = false;
		if ( store == null ) return status;
		if ( !force && hasRecord(expectsKey) ) return status;
		
		String key = expectsKey + "_type";
		store.setInt(key, typeCode);
		key = expectsKey + "_terminated";
		// Written only if absent, so a forced re-register keeps an existing termination flag.
		store.setIntIfAbsent(key, 0);
		
		key = expectsKey + "_due_year";
		store.setInt(key, year);
		key = expectsKey + "_due_month";
		store.setInt(key, month);
		key = expectsKey + "_due_day";
		store.setInt(key, day);
		
		status = true;
		
		return status;
	}
	
	/**
	 * Checks if expects is due
	 * @param expectsKey - unique key of an expects object
	 * @return true if expects are due 
	 */
	public boolean isDue(String expectsKey) {
		
		boolean status = false;
		if ( store == null ) return status;
		if ( !hasRecord(expectsKey) || isTerminated(expectsKey) ) return status;
		String key = expectsKey + "_type";
		int type = store.getInt(key);
		// Records of another type code are never due.
		if ( type == 0 || type != typeCode ) return status;
		
		key = expectsKey + "_due_year";
		int dueYear = store.getInt(key);
		key = expectsKey + "_due_month";
		int dueMonth = store.getInt(key);
		key = expectsKey + "_due_day";
		int dueDay = store.getInt(key);
		// A due year of 0 counts as no due date.
		if ( dueYear != 0 && DateUtils.isBeforeDate(dueDay, dueMonth, dueYear) ) {
			status = true;
		}

		return status;
	}
	
	/**
	 * Checks if expects has been terminated
	 * @param expectsKey - unique key of an expects object
	 * @return true if expects have been terminated 
	 */
	public boolean isTerminated(String expectsKey) {
		if ( store == null ) return true;
		String key = expectsKey + "_terminated";
		// A missing flag defaults to 1, so unregistered keys read as terminated, as does
		// everything with a null store.
		int flag = store.getInt(key, 1);
		return (flag != 0) ? true : false;
	}
}
