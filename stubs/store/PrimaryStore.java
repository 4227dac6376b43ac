package store;

/** Stand-in for the transport's event store; compile-only. */
public interface PrimaryStore {}
