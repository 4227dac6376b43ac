package com.google.android.gms.internal.consent_sdk;

import app.consent.ConsentErrorHandler;
import errors.ConsentFormError;

/** Stand-in for the consent SDK's posted privacy-options failure (kind is the error code). */
public final class m_2 implements Runnable {
    public final ConsentErrorHandler listener;
    public final int kind;

    public m_2(ConsentErrorHandler listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        listener.onConsentInfoUpdateFailure(new ConsentFormError(kind, "Privacy options form is not available."));
    }
}
