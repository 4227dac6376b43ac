package app.transport;

/** Stand-in for a transport event; c() gives a builder from it; compile-only. */
public final class EventRecord {
    public w0.o_2 c() {
        return null;
    }
}
