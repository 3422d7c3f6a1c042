/*
 * Maps a sport id to its Italian name, and sends the user to an app's store page: first through
 * the store app's market: scheme, otherwise through the web page.
 */
package it.dorriVia.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class Utils {

	// sport ids 1..7, in the order of the drawer and the action bar icons
	private static final String[] SPORTS = {"Calcio", "Tennis", "Basket", "Rugby", "Motori", "Baseball", "Volley"};

	public static String getSportNameFromId(int id) {
		// Ids start at 1, so 1 gives Calcio and 7 gives Volley; 0 or 8 throws
		// ArrayIndexOutOfBoundsException.
		return SPORTS[id - 1];
	}

	/**
	 * Opens the app's page in the Play Store app, or on the web when there is no store app.
	 */
	public static void goPlayStore(Activity activity, String packageName) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
		}
	}

	public static void goRate(Activity activity) {
		goPlayStore(activity, activity.getPackageName());
	}
}
