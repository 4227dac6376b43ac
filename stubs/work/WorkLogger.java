package work;

/** Stand-in for WorkManager's Logger; compile-only. */
public class WorkLogger {
    public static WorkLogger get() {
        return new WorkLogger();
    }

    public void warning(String tag, String message, Throwable... throwables) {
    }
}
