package coroutines;

/** Stand-in for Kotlin's CoroutineContext.Key. */
public interface ContextKey {
}
