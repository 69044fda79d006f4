// Stand-in for Firebase Crashlytics (not served): wraps a task for the background worker.
package e6;

public final class m_2 implements Runnable {
    private final Runnable task;

    public m_2(Runnable task) { this.task = task; }

    @Override
    public void run() { task.run(); }
}
