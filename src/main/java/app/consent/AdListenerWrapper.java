/*
 * Relays ad lifecycle events to one of three consumers; the constructor fixes kind and what owner,
 * delegate and payload hold, and every callback switches on kind and casts those fields to match.
 * For kind 0, a loaded banner becomes visible only when the activity is not finishing, Pro is not
 * owned, consent allows ad requests and the container still holds this banner first. Otherwise,
 * and on load failure, the banner is destroyed. Kind 1 passes load outcomes to Un. Kind 2
 * refreshes the video tracker on load outcomes, then forwards each handled event to delegate while
 * holding the owner lock.
 */
package app.consent;

import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import adclient.AdManagerBinder;
import adclient.AdViewDelegate;
import adclient.VideoHandle;
import adsclient.ErrorLogger;
import adsdk.AdContainerView;
import adsdk.AdEventListener;
import adsdk.BannerAdView;
import adsdk.LoadFailure;
import adsdk.VideoTracker;
import app.ads.AdsManager;
import com.velrilor.sb3fileopener.MainActivity;
import com.google.android.gms.internal.ads.Un;

import java.util.Objects;

/**
 * Ad listener with three roles, chosen by {@code kind}:
 * 0 = banner in {@link MainActivity}, 1 = callback for {@link Un},
 * 2 = thread-safe forwarder to a replaceable delegate listener.
 */
public final class AdListenerWrapper extends AdEventListener {
    /**
     * Set once per constructor and read by every callback; the casts of owner, delegate and
     * payload in each branch are correct only for the kind that constructor set.
     */
    public final int kind;
    /**
     * The only non-final field. Kind 2 leaves it null at construction; its callbacks read it while
     * holding the owner lock and skip forwarding while it is null.
     */
    public Object delegate;
    /**
     * Kind 0: the activity checked on load; kind 1: the string handed to Un.B3 with the ad view;
     * kind 2: a fresh Object used only as this instance's lock.
     */
    public final Object owner;
    /**
     * Kind 0: the banner view; kind 1: the Un receiving load outcomes; kind 2: the AdViewDelegate
     * supplying the video tracker and ad manager.
     */
    public final Object payload;

    public AdListenerWrapper(MainActivity owner, FrameLayout delegate, BannerAdView payload) {
        super();
        this.kind = 0;
        this.owner = owner;
        this.delegate = delegate;
        this.payload = payload;
    }

    /**
     * A null payload throws NullPointerException here rather than in a later callback.
     */
    public AdListenerWrapper(Un payload, String owner, AdContainerView delegate) {
        super();
        this.kind = 1;
        this.owner = owner;
        this.delegate = delegate;
        Objects.requireNonNull(payload);
        this.payload = payload;
    }

    /**
     * No delegate is set here, so events are dropped until one is assigned.
     */
    public AdListenerWrapper(AdViewDelegate payload) {
        super();
        this.kind = 2;
        Objects.requireNonNull(payload);
        this.payload = payload;
        this.owner = new Object();
    }

    @Override
    public void onAdClosed() {
        switch (this.kind) {
            case 2:
                // Holding the lock across the null check and the call keeps a delegate swap made
                // under the same lock from landing between them.
                synchronized (this.owner) {
                    AdEventListener listener = (AdEventListener) this.delegate;
                    if (listener != null) {
                        listener.onAdClosed();
                    }
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onAdFailedToLoad(LoadFailure error) {
        switch (this.kind) {
            // The banner is always destroyed, but the container is emptied and hidden only if this
            // banner is still its first child; if another view sits there, the container is left
            // alone.
            case 0: {
                Log.d("AdsManager", "Banner load failed: " + error.message);
                BannerAdView adView = (BannerAdView) this.payload;
                adView.destroy();
                FrameLayout container = (FrameLayout) this.delegate;
                if (container.getChildCount() > 0 && container.getChildAt(0) == adView) {
                    container.removeAllViews();
                    container.setVisibility(View.GONE);
                }
                return;
            }
            case 1: {
                // Un.F3 derives a string from the error, and only that string reaches C3.
                String message = Un.F3(error);
                ((Un) this.payload).C3(message);
                return;
            }
            default: {
                // Before forwarding, the tracker is updated with the ad manager's current video
                // handle; a missing ad manager or a failed remote call updates it with null
                // instead.
                AdViewDelegate adViewDelegate = (AdViewDelegate) this.payload;
                VideoTracker tracker = adViewDelegate.videoTracker;
                AdManagerBinder adManager = adViewDelegate.adManager;
                VideoHandle video = null;
                if (adManager != null) {
                    try {
                        video = adManager.getVideoHandle();
                    } catch (RemoteException e) {
                        // The remote failure is logged and swallowed, so the tracker update and
                        // forwarding still run.
                        ErrorLogger.logRemoteCallFailure("#007 Could not call remote method.", e);
                    }
                }
                tracker.update(video);
                synchronized (this.owner) {
                    AdEventListener listener = (AdEventListener) this.delegate;
                    if (listener != null) {
                        listener.onAdFailedToLoad(error);
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onAdImpression() {
        switch (this.kind) {
            case 0: {
                Log.d("AdsManager", "Banner impression");
                return;
            }
            case 2:
                synchronized (this.owner) {
                    AdEventListener listener = (AdEventListener) this.delegate;
                    if (listener != null) {
                        listener.onAdImpression();
                    }
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onAdLoaded() {
        switch (this.kind) {
            case 0: {
                Log.d("AdsManager", "Banner loaded");
                // Visibility needs all four checks; finishing is tested first, so billing and
                // consent state are not queried for a finishing activity.
                MainActivity activity = (MainActivity) this.owner;
                boolean finishing = AdsManager.isActivityFinishing(activity);
                BannerAdView adView = (BannerAdView) this.payload;
                FrameLayout container = (FrameLayout) this.delegate;
                if (!finishing && !BillingManager.getInstance(activity).isProOwned()
                        && ConsentManager.getInstance(activity).consentInformation.canRequestAds()
                        && container.getChildCount() > 0 && container.getChildAt(0) == adView) {
                    container.setVisibility(View.VISIBLE);
                } else {
                    // Any failed check gets the same cleanup as a load failure, including the
                    // first-child test before hiding.
                    adView.destroy();
                    if (container.getChildCount() > 0 && container.getChildAt(0) == adView) {
                        container.removeAllViews();
                        container.setVisibility(View.GONE);
                    }
                }
                return;
            }
            case 1: {
                String text = (String) this.owner;
                AdContainerView adView = (AdContainerView) this.delegate;
                ((Un) this.payload).B3(adView, text);
                return;
            }
            default: {
                AdViewDelegate adViewDelegate = (AdViewDelegate) this.payload;
                VideoTracker tracker = adViewDelegate.videoTracker;
                AdManagerBinder adManager = adViewDelegate.adManager;
                VideoHandle video = null;
                if (adManager != null) {
                    try {
                        video = adManager.getVideoHandle();
                    } catch (RemoteException e) {
                        ErrorLogger.logRemoteCallFailure("#007 Could not call remote method.", e);
                    }
                }
                tracker.update(video);
                synchronized (this.owner) {
                    AdEventListener listener = (AdEventListener) this.delegate;
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onAdOpened() {
        switch (this.kind) {
            case 2:
                synchronized (this.owner) {
                    AdEventListener listener = (AdEventListener) this.delegate;
                    if (listener != null) {
                        listener.onAdOpened();
                    }
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onAdClicked() {
        // Kind 0 only logs clicks, kind 2 forwards them, kind 1 ignores them.
        switch (this.kind) {
            case 0: {
                Log.d("AdsManager", "Banner clicked");
                return;
            }
            case 2:
                synchronized (this.owner) {
                    AdEventListener listener = (AdEventListener) this.delegate;
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }
                return;
            default:
                return;
        }
    }
}
