package com.google.android.gms.internal.consent_sdk;

import errors.ConsentFormError;

/** Stand-in for the consent SDK's internal error: a() gives the public form error. */
public final class n0 {
    public final String message;
    public final int code;

    public n0(String message, int code) {
        this.message = message;
        this.code = code;
    }

    public ConsentFormError a() {
        return new ConsentFormError(code, message);
    }
}
