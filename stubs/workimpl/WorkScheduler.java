package workimpl;

/** Stand-in for WorkManagerImpl: only its task executor is used; compile-only. */
public interface WorkScheduler {
    TaskExecutor getTaskExecutor();

    /** Stand-in for WorkManager's TaskExecutor. */
    interface TaskExecutor {
        void executeOnBackground(Runnable task);
    }
}
