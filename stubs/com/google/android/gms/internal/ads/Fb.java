/** Stand-in for the ads SDK's loaded interstitial: a blank ad that reports shown, impression and dismissed. */
package com.google.android.gms.internal.ads;

import adclient.AdManagerBinder;
import adload.LoadedInterstitial;
import android.app.Activity;

public class Fb extends LoadedInterstitial {
    /** Receives the full-screen callback through setFullScreenCallback. */
    public AdManagerBinder c = new AdManagerBinder();

    @Override
    public void show(Activity activity) {
        if (c.fullScreenCallback != null) {
            c.fullScreenCallback.reportShownAndDismissed();
        }
    }
}
