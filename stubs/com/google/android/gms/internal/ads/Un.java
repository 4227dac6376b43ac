/** Stand-in for the ads SDK's mediation banner adapter (compile only). */
package com.google.android.gms.internal.ads;

import adsdk.AdContainerView;
import adsdk.LoadFailure;

public class Un {
    public static String F3(LoadFailure error) {
        return null;
    }

    public void B3(AdContainerView view, String text) {
    }

    public void C3(String message) {
    }
}
