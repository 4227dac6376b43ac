package app.cache;

/** Stand-in for a queue library's store; callers cast it to QueueExecutor. */
public interface CacheQueue {
}
