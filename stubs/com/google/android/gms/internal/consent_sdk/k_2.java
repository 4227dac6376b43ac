package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;
import android.app.Application;

import app.consent.ConsentErrorHandler;

/**
 * Stand-in for the consent form controller. Loading succeeds at once; showing puts nothing on
 * screen: consent counts as obtained (status 3) and the dismissed listener hears no error.
 */
public final class k_2 {
    public boolean n;
    public final p_2 d;

    public k_2(Application application, s request, g_2 forms, p_2 form, n_2 view, z_2 timing) {
        this.d = form;
    }

    public void b(n_2 onLoaded, z2 onFailure) {
        onLoaded.a(this);
    }

    public void a(Activity activity, ConsentErrorHandler onDismissed) {
        d.a.b.edit().putInt("consent_status", 3).commit();
        onDismissed.onConsentInfoUpdateFailure(null);
    }
}
