package futures;

/** Stand-in for CallbackToFutureAdapter's SafeFuture; compile-only. */
public final class CompleterFuture {
    public final FutureBase delegate = new FutureBase();

    public CompleterFuture(FutureCompleter completer) {
    }
}
