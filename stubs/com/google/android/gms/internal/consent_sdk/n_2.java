package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;

import app.consent.ConsentErrorHandler;

/**
 * Stand-in for two consent SDK pairs: (activity, dismissed listener) as a form-load success
 * listener, or (provider, builder) as the form's view provider.
 */
public final class n_2 {
    public final Object a;
    public final Object b;

    public n_2(Object a, Object b) {
        this.a = a;
        this.b = b;
    }

    // The form is loaded: show it on the activity.
    public void a(k_2 form) {
        form.a((Activity) a, (ConsentErrorHandler) b);
    }
}
