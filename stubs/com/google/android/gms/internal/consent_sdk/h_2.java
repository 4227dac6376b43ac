package com.google.android.gms.internal.consent_sdk;

/** Stand-in for the consent SDK's form preload task; the stand-in's form is always ready. */
public final class h_2 implements Runnable {
    public h_2(int kind, Object target) {}

    @Override
    public void run() {}
}
