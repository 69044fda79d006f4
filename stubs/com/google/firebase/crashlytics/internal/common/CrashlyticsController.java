// Stand-in for Firebase Crashlytics (not served): records each exception to the log.
package com.google.firebase.crashlytics.internal.common;

import android.util.Log;

public final class CrashlyticsController {
    public final CrashlyticsBackgroundWorker backgroundWorker = new CrashlyticsBackgroundWorker();

    void record(long timeMillis, Throwable t, Thread thread) {
        Log.e("FirebaseCrashlytics", "Recorded exception at " + timeMillis + " on " + thread.getName() + ": " + t, t);
    }
}
