// Stand-in for Firebase Crashlytics (not served): runs a task at once instead of on a background queue.
package e6;

public final class CrashlyticsBackgroundWorker {
    public void a(Runnable task) { task.run(); }
}
