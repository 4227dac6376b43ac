package b1;

/** Stand-in for the transport context builder; compile-only. */
public final class e_2 {
    public byte[] k;
    public b0.c l;

    public void k(String backendName) {}

    public e0.i_2 c() {
        return new e0.i_2();
    }
}
