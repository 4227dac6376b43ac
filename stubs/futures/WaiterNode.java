package futures;

/** Stand-in for AbstractResolvableFuture's waiter list node. */
public final class WaiterNode {
}
