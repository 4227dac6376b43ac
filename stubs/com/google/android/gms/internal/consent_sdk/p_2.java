package com.google.android.gms.internal.consent_sdk;

/** Stand-in for a loaded consent form's data: a is the store it records consent in. */
public final class p_2 {
    public final a_2 a;

    public p_2(a_2 a) {
        this.a = a;
    }
}
