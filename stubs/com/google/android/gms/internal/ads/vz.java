/** Stand-in for the ads SDK's single-char matcher used by the splitter hv. */
package com.google.android.gms.internal.ads;

public class vz {
    public final char c;

    public vz(char c) {
        this.c = c;
    }
}
