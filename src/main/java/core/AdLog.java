/*
 * Sends the app's log lines to logcat under the "Codewords" tag. Messages go at info level, and
 * throwables go at error level with their stack trace.
 */
package core;

import android.util.Log;

/** The app's log: messages and caught exceptions go to logcat under one tag. */
public final class AdLog {
    public static final AdLog INSTANCE = new AdLog();
    public static final String TAG = "Codewords";

    public static void log(Object message) {
        // A Throwable goes to logException. Anything else becomes text through String.valueOf, so
        // null logs as "null".
        if (message instanceof Throwable) logException((Throwable) message);
        else Log.i(TAG, String.valueOf(message));
    }

    public static void logMessage(String message) { log(message); }

    public static void logException(Throwable t) { Log.e(TAG, String.valueOf(t), t); }

    public static void logError(Throwable t) { logException(t); }

    /**
     * The instance methods are reached through INSTANCE.
     */
    public void warn(String message) { Log.w(TAG, message); }

    public void error(Throwable t) { logException(t); }
}
