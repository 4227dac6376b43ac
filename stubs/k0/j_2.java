package k0;

/** Stand-in for the transport uploader: c_2 and i hold its event store; compile-only. */
public final class j_2 {
    public Object c_2;
    public Object i;
}
