package l0;

import app.transport.EventRecord;

/** Stand-in for a stored transport event: id, context, event; compile-only. */
public final class b_2 {
    public final long a;
    public final e0.i_2 b;
    public final EventRecord c;

    public b_2(long a, e0.i_2 b, EventRecord c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
