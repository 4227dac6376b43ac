/*
 * Handles full-screen events of an interstitial ad. Showing stores the wall-clock time under
 * last_interstitial_shown_at and logs the attempt number. Dismissal and failure to show both clear
 * AdsManager.interstitialShowing and then pass onClosed with shownFlags to AdsManager.runOnce.
 */
package app.consent;

import android.app.Activity;
import android.util.Log;

import adsdk.FullScreenCallback;
import app.ads.AdsManager;
import playservices.ErrorInfo;

public final class InterstitialFullScreenCallback extends FullScreenCallback {
    public final Activity activity;
    /**
     * Used only in the shown log message.
     */
    public final int attempt;
    public final VoidAction onClosed;
    /**
     * The array object is shared with whoever created this callback, so flags changed through it
     * are seen by every holder of the same array.
     */
    public final boolean[] shownFlags;

    public InterstitialFullScreenCallback(Activity activity, int attempt, VoidAction onClosed, boolean[] shownFlags) {
        this.activity = activity;
        this.attempt = attempt;
        this.onClosed = onClosed;
        this.shownFlags = shownFlags;
    }

    @Override
    public final void onAdClicked() {
        Log.d("AdsManager", "Interstitial clicked");
    }

    @Override
    public final void onAdDismissed() {
        AdsManager.interstitialShowing = false;
        Log.d("AdsManager", "Interstitial dismissed");
        AdsManager.runOnce(this.onClosed, this.shownFlags);
    }

    @Override
    public final void onAdFailedToShow(ErrorInfo error) {
        AdsManager.interstitialShowing = false;
        Log.d("AdsManager", "Interstitial failed to show: " + error.message);
        AdsManager.runOnce(this.onClosed, this.shownFlags);
    }

    @Override
    public final void onAdImpression() {
        Log.d("AdsManager", "Interstitial impression");
    }

    @Override
    public final void onAdShown() {
        AdsManager.getAdPreferences(this.activity).edit().putLong("last_interstitial_shown_at", System.currentTimeMillis()).apply();
        Log.d("AdsManager", "Interstitial shown on attempt=" + this.attempt);
    }
}
