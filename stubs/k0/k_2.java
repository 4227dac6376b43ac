package k0;

/** Stand-in for the transport work initializer: d holds its event store; compile-only. */
public final class k_2 {
    public Object d;
}
