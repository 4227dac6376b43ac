package app.startup;

import android.content.Context;

/** Stand-in for a library's delayed start-up task; compile-only, runs nothing. */
public class DelayedTask implements Runnable {
    public DelayedTask(Context context, int kind) {
    }

    @Override
    public void run() {
    }
}
