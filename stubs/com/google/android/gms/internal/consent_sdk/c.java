package com.google.android.gms.internal.consent_sdk;

/** Stand-in for the consent SDK's form component builder: a is the graph. */
public final class c {
    public final b_2 a;

    public c(b_2 a) {
        this.a = a;
    }
}
