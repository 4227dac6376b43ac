package futures;

/** Stand-in for AbstractResolvableFuture's listener list node. */
public final class ListenerNode {
}
