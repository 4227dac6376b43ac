/*
 * Records an interstitial load result in AdsManager's static fields; unlike the app open load
 * callback it reports to no caller. Both outcomes clear interstitialLoadRequested. A failure, or
 * an ad loaded while canShowAds is false, resets the ad to null and the time to 0; otherwise the
 * ad and its load time are stored.
 */
package app.consent;

import android.app.Activity;
import android.util.Log;

import adload.LoadCallback;
import adload.LoadedInterstitial;
import adsdk.LoadFailure;
import app.ads.AdsManager;

public final class InterstitialLoadCallback extends LoadCallback {
    public final Activity activity;

    public InterstitialLoadCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(LoadFailure error) {
        AdsManager.interstitialLoadRequested = false;
        AdsManager.interstitialAd = null;
        AdsManager.interstitialLoadedAt = 0L;
        Log.d("AdsManager", "Interstitial load failed: " + error.message);
    }

    @Override
    public final void onAdLoaded(Object ad) {
        LoadedInterstitial interstitial = (LoadedInterstitial) ad;
        AdsManager.interstitialLoadRequested = false;
        if (!AdsManager.canShowAds(this.activity)) {
            AdsManager.interstitialAd = null;
            AdsManager.interstitialLoadedAt = 0L;
            return;
        }

        AdsManager.interstitialAd = interstitial;
        AdsManager.interstitialLoadedAt = System.currentTimeMillis();
        Log.d("AdsManager", "Interstitial loaded");
    }
}
