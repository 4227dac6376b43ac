/** Stand-in for one of the ads SDK's offline stores: nothing to clear. */
package com.google.android.gms.internal.ads;

import android.content.Context;

public class Nw {
    public static Nw A(Context context) {
        return new Nw();
    }

    public void c() {
    }
}
