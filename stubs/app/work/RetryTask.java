package app.work;

import app.model.Request;

/** Stand-in for a queue library's "retry when the network is back" step; compile-only. */
public class RetryTask implements Runnable {
    public RetryTask(Loader loader, Request request, int attempt) {
    }

    @Override
    public void run() {
    }
}
