/*
 * Formats epoch seconds and calendar dates with Italian names in the default time zone, and turns
 * a screen width into a drawing scale.
 */
package it.miverix.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates are written in Italian, like the rest of the app.
 */
public class Utils {

	public static String timestampToString(String epochSeconds, String pattern) {
		// Seconds are turned into milliseconds for Date; a non-numeric string throws
		// NumberFormatException.
		return new SimpleDateFormat(pattern, Locale.ITALY).format(new Date(Long.parseLong(epochSeconds) * 1000L));
	}

	/**
	 * Whole minutes gone by since the given time (epoch seconds).
	 */
	public static int minutesDelayToTimestamp(int epochSeconds) {
		// Integer division truncates, so 150 seconds ago gives 2; a time in the future gives a
		// negative count.
		return (int) ((System.currentTimeMillis() / 1000L - epochSeconds) / 60);
	}

	/**
	 * month0 is zero-based, as in Calendar.
	 */
	public static String daymounthyearToSting(int day, int month0, int year, String pattern) {
		Calendar c = Calendar.getInstance();
		// Only the date fields are set, so the current time of day stays.
		c.set(year, month0, day);
		return new SimpleDateFormat(pattern, Locale.ITALY).format(c.getTime());
	}

	/**
	 * Scale for drawn text and labels: 1 up to 479 px wide, then one more every 240 px.
	 */
	public static int getMultiplicatorFromScreenWidth(int px) {
		return Math.max(1, px / 240);
	}
}
