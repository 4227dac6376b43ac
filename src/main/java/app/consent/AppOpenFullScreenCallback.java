/*
 * Handles full-screen events of an app open ad. Showing stores the current wall-clock time in ad
 * preferences under last_app_open_shown_at. Dismissal and failure to show both clear
 * AdsManager.appOpenShowing and then run onClosed through runIfNotNull, while clicks and
 * impressions only log.
 */
package app.consent;

import android.app.Activity;
import android.util.Log;

import adsdk.FullScreenCallback;
import app.ads.AdsManager;
import playservices.ErrorInfo;

public final class AppOpenFullScreenCallback extends FullScreenCallback {
    public final Activity activity;
    public final AdLoadingCallback onClosed;

    public AppOpenFullScreenCallback(Activity activity, AdLoadingCallback onClosed) {
        this.activity = activity;
        this.onClosed = onClosed;
    }

    @Override
    public final void onAdClicked() {
        Log.d("AdsManager", "App open clicked");
    }

    @Override
    public final void onAdDismissed() {
        // Cleared before onClosed runs, so that callback already sees no app open ad showing.
        AdsManager.appOpenShowing = false;
        Log.d("AdsManager", "App open dismissed; waiting for a later foreground before reloading");
        AdsManager.runIfNotNull(this.onClosed);
    }

    @Override
    public final void onAdFailedToShow(ErrorInfo error) {
        AdsManager.appOpenShowing = false;
        Log.d("AdsManager", "App open failed to show: " + error.message);
        AdsManager.runIfNotNull(this.onClosed);
    }

    @Override
    public final void onAdImpression() {
        Log.d("AdsManager", "App open impression");
    }

    @Override
    public final void onAdShown() {
        // apply() writes to disk asynchronously; appOpenShowing is not touched here.
        AdsManager.getAdPreferences(this.activity).edit().putLong("last_app_open_shown_at", System.currentTimeMillis()).apply();
        Log.d("AdsManager", "App open shown");
    }
}
