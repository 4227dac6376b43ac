package coroutines;

/** Stand-in for Kotlin's CoroutineContext. */
public interface CoroutineContext {
}
