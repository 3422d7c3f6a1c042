// Stands in for Google Analytics v3's EasyTracker (com.google.analytics.tracking.android): one tracker, sends nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker extends Tracker {
    private static EasyTracker instance;

    /**
     * The context is ignored; the real EasyTracker reads its settings from the app's resources
     * through it.
     */
    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null)
            instance = new EasyTracker();
        return instance;
    }

    public void activityStart(Activity activity) {
        // no screen hit is sent
    }

    public void activityStop(Activity activity) {
        // nothing to dispatch
    }
}
