/** Stand-in for the ads SDK's full-screen callback holder; A7.b is one too, its i is the app's callback. */
package adclient;

import adsdk.FullScreenCallback;

public class FullScreenCallbackWrapper {
    public FullScreenCallback i;

    public FullScreenCallbackWrapper(FullScreenCallback callback) {
        i = callback;
    }

    /** A blank ad: shown, counted and closed at once. */
    public void reportShownAndDismissed() {
        if (i != null) {
            i.onAdShown();
            i.onAdImpression();
            i.onAdDismissed();
        }
    }
}
