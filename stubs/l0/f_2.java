package l0;

/** Stand-in for the event store's database function; compile-only. */
public interface f_2 {
    Object apply(Object arg);
}
