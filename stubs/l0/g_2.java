package l0;

/** Stand-in for a transport event's metadata pair; compile-only. */
public final class g_2 {
    public final String a;
    public final String b;

    public g_2(String a, String b) {
        this.a = a;
        this.b = b;
    }
}
