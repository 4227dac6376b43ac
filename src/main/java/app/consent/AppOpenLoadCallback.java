/*
 * Records the result of an app open ad load in AdsManager's static fields, and both outcomes clear
 * appOpenLoadRequested. A failure, or a loaded ad arriving when canShowAds(checker) is false,
 * resets appOpenAd to null and appOpenLoadedAt to 0 and runs onFailure. Otherwise the ad and its
 * load time in milliseconds are stored and onSuccess runs.
 */
package app.consent;

import android.util.Log;

import adload.LoadCallback;
import adsdk.LoadFailure;
import app.ads.AdsManager;
import com.google.android.gms.internal.ads.A7;

public final class AppOpenLoadCallback extends LoadCallback {
    public final EdgeToEdgeActivity checker;
    public final AdLoadingCallback onFailure;
    public final AdLoadingCallback onSuccess;

    public AppOpenLoadCallback(EdgeToEdgeActivity checker, AdLoadingCallback onFailure, AdLoadingCallback onSuccess) {
        this.checker = checker;
        this.onFailure = onFailure;
        this.onSuccess = onSuccess;
    }

    @Override
    public final void onAdFailedToLoad(LoadFailure error) {
        AdsManager.appOpenLoadRequested = false;
        AdsManager.appOpenAd = null;
        AdsManager.appOpenLoadedAt = 0L;
        Log.d("AdsManager", "App open load failed: " + error.message);
        AdsManager.runIfNotNull(this.onFailure);
    }

    @Override
    public final void onAdLoaded(Object ad) {
        A7 appOpenAd = (A7) ad;
        AdsManager.appOpenLoadRequested = false;
        // Checked again at load time: an ad that arrives once ads are no longer allowed is
        // discarded and reported to the caller as a failure.
        if (!AdsManager.canShowAds(this.checker)) {
            AdsManager.appOpenAd = null;
            AdsManager.appOpenLoadedAt = 0L;
            AdsManager.runIfNotNull(this.onFailure);
            return;
        }

        AdsManager.appOpenAd = appOpenAd;
        AdsManager.appOpenLoadedAt = System.currentTimeMillis();
        Log.d("AdsManager", "App open loaded");
        AdsManager.runIfNotNull(this.onSuccess);
    }
}
