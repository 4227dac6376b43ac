package work;

/** Stand-in for WorkManager's WorkRequest; compile-only. */
public class ActivityTask {
}
