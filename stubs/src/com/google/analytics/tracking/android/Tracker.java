// Stands in for Google Analytics v3's Tracker (com.google.analytics.tracking.android): sends nothing.
package com.google.analytics.tracking.android;

import java.util.Map;

/**
 * Has no get, unlike the library's Tracker, so nothing set can be read back.
 */
public class Tracker {
    public void set(String key, String value) {
        // fields are not kept, no hit is ever sent
    }

    public void send(Map<String, String> params) {
        // hits are not sent anywhere
    }
}
