/** Stand-in for the ads SDK's flag keys and flag set-up. */
package com.google.android.gms.internal.ads;

import android.content.Context;

public class f9 {
    public static final Object Vb = new Object();
    public static final Object C6 = new Object();

    public static void a(Context context) {
    }
}
