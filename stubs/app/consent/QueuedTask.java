package app.consent;

/** Stand-in for a library's guarded store step, queued by MainTaskRunnable and BackgroundTaskRunnable; compile-only. */
public final class QueuedTask implements Runnable {
    public QueuedTask(int kind, Object target) {
    }

    @Override
    public void run() {
    }
}
