package contexts;

import coroutines.CoroutineContext;
import coroutines.CoroutineElement;

/** Stand-in for Kotlin's CoroutineContext.plus; compile-only. */
public final class CoroutineContexts {
    public static CoroutineContext plus(CoroutineElement element, CoroutineContext context) {
        return null;
    }
}
