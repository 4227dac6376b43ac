package futures;

/** Stand-in for AndroidX's ResolvableFuture. */
public final class PendingFuture extends FutureBase {
}
