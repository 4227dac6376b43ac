package com.google.android.gms.internal.consent_sdk;

/** Stand-in for a consent SDK graph module (no members are called). */
public final class f_2 {}
