/*
 * Thin static wrappers on android.util.Log: d always logs under the fixed tag, e under the
 * caller's own.
 */
package it.miverix.billing;

/**
 * The app's logging, over android.util.Log.
 */
public class Log {

	private static final String TAG = "Miverix";

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	public static void d(String msg) {
		android.util.Log.d(TAG, msg);
	}
}
