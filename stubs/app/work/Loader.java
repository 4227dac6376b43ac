package app.work;

import android.content.Context;

import app.cache.CacheQueue;
import app.model.Request;

/** Stand-in for a queue library's uploader (the work MainTaskRunnable mode 2 runs); compile-only. */
public class Loader {
    public Context context;
    public CacheQueue cache;
    public Object mailbox;
    public FailureHandler failureHandler;

    public void start(Request request, int attempt) {
    }

    /** Stand-in for the scheduler that retries a failed request later. */
    public interface FailureHandler {
        void report(Request request, int attempt, boolean force);
    }
}
