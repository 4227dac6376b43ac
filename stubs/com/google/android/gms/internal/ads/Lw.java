/** Stand-in for one of the ads SDK's offline stores: nothing to clear. */
package com.google.android.gms.internal.ads;

import android.content.Context;

public class Lw {
    public static Lw f(Context context) {
        return new Lw();
    }

    public void h() {
    }

    public void c(boolean clear) {
    }
}
