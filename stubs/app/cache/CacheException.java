package app.cache;

/** Stand-in for a queue library's unchecked lock-timeout failure. */
public class CacheException extends RuntimeException {
}
