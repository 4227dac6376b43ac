package app.transport;

/** Stand-in for the transport's event metadata; compile-only. */
public final class EventMetadata {}
