package com.google.android.gms.internal.consent_sdk;

/** Stand-in for the consent SDK's retry listener (no members are called). */
public final class C0_2 {
    public C0_2(Z0_2 info) {}
}
