package app.queue;

/** Stand-in for a queue library's guarded runner (may throw CacheException); compile-only. */
public interface QueueExecutor {
    void submit(Runnable task);
}
