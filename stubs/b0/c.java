package b0;

/** Stand-in for the transport priority; compile-only. */
public enum c {
    DEFAULT
}
