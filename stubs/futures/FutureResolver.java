package futures;

/** Stand-in for CallbackToFutureAdapter.Resolver. */
public interface FutureResolver {
    Object attachCompleter(FutureCompleter completer) throws Exception;
}
