package com.google.android.gms.internal.consent_sdk;

import java.util.concurrent.Executor;

/**
 * Stand-in for the consent SDK's background executor. It also serves as the graph's provider of
 * the form service (g_2), since the app reads the same slot both ways. The stand-in has no
 * network, so tasks run at once; their results still reach the main thread through E_2.a.
 */
public final class D_2 extends c3 implements Executor {
    public D_2() {
        super(g_2::new);
    }

    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
