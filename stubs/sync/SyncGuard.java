package sync;

/** Stand-in for the transport's synchronization guard; compile-only. */
public interface SyncGuard {}
