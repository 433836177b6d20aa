package com.torrelix.libcore;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateUtils {

	/*
	 * converts the provided day/month/year to GMT-based milliseconds.
	 */
	public static long dateToMillis(int day, int month, int year) {

		GregorianCalendar clock = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		// month is zero-based as in Calendar. The millisecond field is not set, so it keeps the
		// milliseconds of the current time.
		clock.set(year, month, day, 0, 0, 0);
		final Date expiration = clock.getTime();
		return expiration.getTime();

	}

	/**
	 * @return current time in gmt milliseconds since the the Epoch
	 */
	public static long nowGmtMillis() {
		return new GregorianCalendar(TimeZone.getTimeZone("GMT")).getTimeInMillis();
	}

	/**
	 * returns true if current date is less than the provided value.
	 * Calendar.JANUARY can be used as a month value.
	 */
	public static boolean isBeforeDate(int day, int month, int year) {
		return nowGmtMillis() < dateToMillis(day, month, year);
	}

}
