package workutils;

import workimpl.EnqueueBatch;

/** Stand-in for WorkManager's EnqueueRunnable; compile-only, runs nothing. */
public class EnqueueTask implements Runnable {
    public EnqueueTask(EnqueueBatch batch) {
    }

    @Override
    public void run() {
    }
}
