package com.google.android.gms.internal.consent_sdk;

import app.consent.ConsentErrorHandler;
import errors.ConsentFormError;

/**
 * Stand-in for the consent SDK's small holder: j is the held object (the Application, a form, or
 * a bound provider for kind 7); kind 3 holds a form-load failure listener.
 */
public final class z2 implements d3 {
    public final int kind;
    public Object j;

    public z2(int kind) {
        this.kind = kind;
    }

    public z2(int kind, Object j) {
        this.kind = kind;
        this.j = j;
    }

    // A kind 7 delegate hands on to the provider bound into j.
    @Override
    public Object c() {
        return kind == 7 ? ((c3) j).c() : j;
    }

    public void b(ConsentFormError error) {
        ((ConsentErrorHandler) j).onConsentInfoUpdateFailure(error);
    }
}
