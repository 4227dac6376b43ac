package e0;

/** Stand-in for the transport context: backend name, extras, priority; compile-only. */
public final class i_2 {
    public String a;
    public byte[] b;
    public b0.c c_2;

    public static b1.e_2 a() {
        return new b1.e_2();
    }
}
