/** Stand-in for the ads SDK's app-open ad: loads complete at once with a blank ad, showing reports to b.i. */
package com.google.android.gms.internal.ads;

import adclient.FullScreenCallbackWrapper;
import adload.LoadCallback;
import adsapi.AdRequestParams;
import android.app.Activity;
import android.content.Context;

public class A7 {
    /** Holds the full-screen callback the app sets in b.i before showing. */
    public final FullScreenCallbackWrapper b = new FullScreenCallbackWrapper(null);

    /** Loads an app-open ad: no network, the callback gets a blank ad at once. */
    public static void a(Context context, String adUnitId, AdRequestParams request, LoadCallback callback) {
        callback.onAdLoaded(new A7());
    }

    /** Shows the blank ad: it is shown and dismissed at once. */
    public void b(Activity activity) {
        b.reportShownAndDismissed();
    }
}
