package jobs;

/** Stand-in for kotlinx.coroutines' completed-exceptionally state. */
public class Failure {
    public final Throwable cause;

    public Failure(Throwable cause, boolean handled) {
        this.cause = cause;
    }
}
