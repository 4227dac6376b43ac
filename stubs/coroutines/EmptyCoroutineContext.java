package coroutines;

/** Stand-in for Kotlin's EmptyCoroutineContext. */
public final class EmptyCoroutineContext implements CoroutineContext {
    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();
}
