package workimpl;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for WorkManager's WorkContinuationImpl; compile-only. */
public class EnqueueBatch {
    public static final String TAG = "WorkContinuationImpl";
    public boolean enqueued;
    public final List<String> workIds = new ArrayList<>();

    /**
     * Ignores its arguments, so workIds stays empty, unlike WorkManager's class.
     */
    public EnqueueBatch(WorkScheduler workManager, List<?> requests) {
    }
}
