/** Stand-in for one of the ads SDK's offline stores: nothing to clear. */
package com.google.android.gms.internal.ads;

import android.content.Context;

public class Mw {
    public static Mw f(Context context) {
        return new Mw();
    }

    public void h() {
    }
}
