package com.google.android.gms.internal.consent_sdk;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Stand-in for the consent SDK's form cache: a provides the form builder, b runs its tasks, c holds
 * the available form, d the form controller the privacy options entry reopens. The stand-in has a
 * form at all times, as no download is needed.
 */
public final class o_2 {
    public final c3 a;
    public final Executor b;
    public final AtomicReference<p_2> c;
    public final AtomicReference<k_2> d;

    public o_2(c3 a, Executor b, p_2 form, k_2 controller) {
        this.a = a;
        this.b = b;
        this.c = new AtomicReference<>(form);
        this.d = new AtomicReference<>(controller);
    }
}
