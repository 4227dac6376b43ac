package m0;

/** Stand-in for the transport store's guarded section; compile-only. */
public interface b_2 {
    Object b();
}
