// Stand-in for Firebase Crashlytics (not served): wraps a task for the background worker.
package com.google.firebase.crashlytics.internal.common;

public final class WorkerTask implements Runnable {
    private final Runnable task;

    public WorkerTask(Runnable task) { this.task = task; }

    @Override
    public void run() { task.run(); }
}
