/** Stand-in for the ads SDK's full-screen content callback base class. */
package adsdk;

import playservices.ErrorInfo;

public abstract class FullScreenCallback {
    public void onAdClicked() {
    }

    public void onAdDismissed() {
    }

    public void onAdFailedToShow(ErrorInfo error) {
    }

    public void onAdImpression() {
    }

    public void onAdShown() {
    }
}
