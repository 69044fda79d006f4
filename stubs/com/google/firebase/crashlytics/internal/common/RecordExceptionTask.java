// Stand-in for Firebase Crashlytics (not served): the task that records one non-fatal exception.
package com.google.firebase.crashlytics.internal.common;

public final class RecordExceptionTask implements Runnable {
    private final CrashlyticsController controller;
    private final long timeMillis;
    private final Throwable throwable;
    private final Thread thread;

    public RecordExceptionTask(CrashlyticsController controller, long timeMillis, Throwable throwable, Thread thread) {
        this.controller = controller;
        this.timeMillis = timeMillis;
        this.throwable = throwable;
        this.thread = thread;
    }

    @Override
    public void run() { controller.record(timeMillis, throwable, thread); }
}
