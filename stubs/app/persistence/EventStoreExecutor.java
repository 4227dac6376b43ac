package app.persistence;

import app.executors.ExecutorProvider;

/** Stand-in for the transport store's guarded executor; compile-only. */
public interface EventStoreExecutor extends ExecutorProvider {
    void runGuarded(Runnable task);
}
