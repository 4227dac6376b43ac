package futures;

/** Stand-in for AndroidX's CallbackToFutureAdapter.Completer; compile-only. */
public final class FutureCompleter {
    public Object tag;
    public CompleterFuture future;
    public PendingFuture cancellationFuture;
}
