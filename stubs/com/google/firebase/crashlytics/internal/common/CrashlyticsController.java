// Stand-in for Firebase Crashlytics (not served): records each exception to the log.
package e6;

import android.util.Log;

public final class CrashlyticsController {
    public final CrashlyticsBackgroundWorker e = new CrashlyticsBackgroundWorker();

    void record(long timeMillis, Throwable t, Thread thread) {
        Log.e("FirebaseCrashlytics", "Recorded exception at " + timeMillis + " on " + thread.getName() + ": " + t, t);
    }
}
