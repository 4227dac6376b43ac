package app.transport;

/** Stand-in for the transport context seen by the scheduler; compile-only. */
public final class EventContext {
    public String backend;
}
