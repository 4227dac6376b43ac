/** Stand-in for the ads SDK's crash reporter: reports nothing. */
package com.google.android.gms.internal.ads;

import android.content.Context;

public class Dd {
    public static Dd a(Context context) {
        return new Dd();
    }

    public void c(String where, Throwable error) {
    }
}
