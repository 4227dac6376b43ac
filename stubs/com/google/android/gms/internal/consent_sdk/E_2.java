package com.google.android.gms.internal.consent_sdk;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the consent SDK's main-thread helper: a is the main Handler. */
public final class E_2 {
    public static final Handler a = new Handler(Looper.getMainLooper());

    // The SDK asserts the main thread here; the stand-in does not need to.
    public static void a() {}
}
