package h0;

/** Stand-in for the transport's dropped-event reason; compile-only. */
public enum c {
    INVALID_PAYLOD
}
