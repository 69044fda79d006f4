// Stand-in for Firebase Crashlytics (not served): runs a task at once instead of on a background queue.
package com.google.firebase.crashlytics.internal.common;

public final class CrashlyticsBackgroundWorker {
    public void submit(Runnable task) { task.run(); }
}
