package com.google.android.gms.internal.consent_sdk;

/** Stand-in for the consent SDK's form service (no members are called). */
public final class g_2 {}
