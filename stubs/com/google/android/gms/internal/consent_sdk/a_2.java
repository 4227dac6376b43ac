package com.google.android.gms.internal.consent_sdk;

import android.content.SharedPreferences;

/** Stand-in for the consent SDK's stored state: b holds "consent_status". */
public final class a_2 {
    public final SharedPreferences b;

    public a_2(SharedPreferences b) {
        this.b = b;
    }
}
