package com.google.android.gms.internal.consent_sdk;

/** Stand-in for the consent SDK's request-service factory. */
public final class e_2 implements d3 {
    public e_2(z2 module, int kind) {}

    @Override
    public Object c() {
        return new s();
    }
}
