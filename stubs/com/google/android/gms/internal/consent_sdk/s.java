package com.google.android.gms.internal.consent_sdk;

/** Stand-in for the consent SDK's request service (no members are called). */
public final class s {}
