/** Stand-in for the ads SDK's string join helper. */
package com.google.android.gms.internal.ads;

public class Qu {
    public static String k(String a, String b, String c) {
        return a + b + c;
    }
}
