package jobs;

/** Stand-in for kotlinx.coroutines' job-completion markers; compile-only. */
public final class CoroutineResults {
    public static final Object WAITING_CHILDREN = new Object();

    public static Object unbox(Object state) {
        return state;
    }
}
