/** Stand-in for the ads SDK's threading flags: both read false, so MobileAds initialises on the calling thread. */
package com.google.android.gms.internal.ads;

public class F9 {
    public static final F9 a = new F9();
    public static final F9 b = new F9();

    public Object u() {
        return Boolean.FALSE;
    }
}
