package suspension;

/** Stand-in for Kotlin's CoroutineSingletons (the suspended marker). */
public enum CoroutineSingletons {
    COROUTINE_SUSPENDED
}
