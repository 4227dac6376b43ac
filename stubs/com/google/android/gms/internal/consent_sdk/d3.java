package com.google.android.gms.internal.consent_sdk;

/** Stand-in for the consent SDK's dependency factory: c() makes the object. */
public interface d3 {
    Object c();
}
