package coroutines;

/** Stand-in for Kotlin's CoroutineContext.Element. */
public interface CoroutineElement extends CoroutineContext {
    ContextKey getKey();
}
