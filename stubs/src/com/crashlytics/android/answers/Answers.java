// Stands in for Crashlytics Answers (com.crashlytics.android.answers): a kit that records nothing.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

/**
 * Empty here, unlike the real Answers kit, which logs events.
 */
public class Answers extends Kit {
}
