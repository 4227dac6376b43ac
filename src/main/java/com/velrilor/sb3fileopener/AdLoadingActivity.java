/*
 * Acts as a launch gate. On a cold start it shows a loading layout, starts billing and consent,
 * and within a 1500 ms window either runs an app open ad flow or goes to MainActivity. A non-cold
 * start forwards at once. onResume fixes the deadline and posts timeoutTask, and onStart registers
 * for billing and consent changes. Both of them call scheduleAdOrMain, and each change posts an
 * AdLoadingTask to the UI thread. openMainActivity is the single exit, guarded by the finished
 * flag.
 */
package com.velrilor.sb3fileopener;

import app.ads.AdsManager;

import app.consent.AdLoadingCallback;
import app.consent.AdLoadingTask;
import app.consent.BillingManager;
import app.consent.ConsentListener;
import app.consent.ConsentManager;
import app.consent.EdgeToEdgeActivity;
import app.consent.StateListener;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
     * A splash activity that requests consent and may show an app open ad before launching the
     * main activity on cold launch.
     */
    public final class AdLoadingActivity extends EdgeToEdgeActivity implements StateListener, ConsentListener {
        /**
         * Mode passed to the showOpenAd callback.
         */
        public static final int DEFAULT_VALUE = 0;

        /**
         * Bound to the main looper, so timeoutTask runs on the UI thread.
         */
        public final Handler timeoutHandler = new Handler(Looper.getMainLooper());
        public final AdLoadingTask timeoutTask = new AdLoadingTask(this, 1);
        public BillingManager billingManager;
        public ConsentManager consentManager;
        /**
         * Absolute elapsedRealtime deadline, where 0 means not yet set. elapsedRealtime counts
         * from boot, so a value restored from saved state stays comparable.
         */
        public long startupDeadline;
        /**
         * Ensures the ad flow starts at most once per activity instance.
         */
        public boolean adShown;
        public boolean coldLaunch;
        /**
         * Set by openMainActivity so that later callbacks and lifecycle calls do nothing.
         */
        public boolean finished;


        @Override
        public final void onStateChanged() { runOnUiThread(new AdLoadingTask(this, 0)); }


        @Override
        public final void onConsentChanged() { runOnUiThread(new AdLoadingTask(this, 0)); }


        public final void scheduleAdOrMain() {
            // Nothing proceeds before the first resume sets the deadline, or until consent allows
            // ad requests. After that, pro owners and users without personalized-ad consent go
            // straight to main.
            if (finished || isFinishing() || startupDeadline == 0
                    || !consentManager.consentInformation.canRequestAds()) return;
            if (billingManager.isProOwned() || !consentManager.consentInformation.canShowPersonalizedAds()) {
                openMainActivity();
                return;
            }
            // Example: with the deadline at 10000 ms and now at 10600, remainingMs is 900 and the
            // timeout is reposted for 900 ms.
            long remainingMs = startupDeadline - SystemClock.elapsedRealtime();
            if (remainingMs <= 0) {
                openMainActivity();
                return;
            }
            // Removing first keeps a single pending timeoutTask, even though this runs repeatedly
            // from onStart, onResume and the change callbacks.
            timeoutHandler.removeCallbacks(timeoutTask);
            timeoutHandler.postDelayed(timeoutTask, remainingMs);
            // The timeout stays armed while the ad step waits for billing to initialize, and after
            // the ad step has already begun.
            if (!billingManager.initialized || adShown) return;

            adShown = true;
            AdLoadingCallback showOpenAd = new AdLoadingCallback(this, DEFAULT_VALUE);
            AdLoadingCallback skipOpenAd = new AdLoadingCallback(this, 1);
            // An ad is attempted only if AdsManager allows ads, the activity is not finishing and
            // the app open cooldown has passed; otherwise skipOpenAd runs immediately.
            if (AdsManager.canShowAds(this) && !AdsManager.isActivityFinishing(this)
                    && AdsManager.isAppOpenCooldownOver(this)) {
                // Expired cached ads are dropped first, so only a still-valid appOpenAd is shown
                // directly. If none remains, a load starts with both callbacks.
                AdsManager.discardExpiredAppOpenAd();
                if (AdsManager.appOpenAd != null) {
                    showOpenAd.run();
                } else {
                    AdsManager.loadAppOpenAd(this, showOpenAd, skipOpenAd);
                }
            } else {
                skipOpenAd.run();
            }
        }


        public final void openMainActivity() {
            // This guard makes repeated calls from the timeout, the callbacks and the lifecycle
            // harmless.
            if (finished) return;
            finished = true;
            // A null token removes every pending message and runnable, so timeoutTask cannot fire
            // after leaving.
            timeoutHandler.removeCallbacksAndMessages(null);
            if (coldLaunch) {
                ((Sb3Application) getApplication()).resetAdFlags();
            }
            Intent mainIntent = new Intent(this, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and finishes the
            // activities above it, instead of stacking a new instance.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
            finish();
        }


        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            if (savedInstanceState == null) {
                // A fresh creation counts as cold only if the application has not yet set
                // launchStarted.
                coldLaunch = !((Sb3Application) getApplication()).launchStarted;
            } else {
                // On recreation the saved flag and deadline are restored, so the 1500 ms window is
                // not restarted.
                coldLaunch = savedInstanceState.getBoolean("cold_process_launch");
                startupDeadline = savedInstanceState.getLong("startup_deadline");
            }
            // Non-cold launches skip consent and ads, and billingManager and consentManager stay
            // null on this path.
            if (!coldLaunch) {
                openMainActivity();
                return;
            }

            setContentView(R.layout.ad_loading_screen);
            billingManager = BillingManager.getInstance(this);
            consentManager = ConsentManager.getInstance(this);
        }


        @Override
        public final void onDestroy() {
            timeoutHandler.removeCallbacksAndMessages(null);
            super.onDestroy();
        }


        @Override
        public final void onResume() {
            super.onResume();
            if (!coldLaunch || finished) return;

            // The deadline is fixed 1500 ms ahead on the first resume only; later resumes reuse
            // it.
            if (startupDeadline == 0) {
                startupDeadline = SystemClock.elapsedRealtime() + 1500L;
            }
            long remainingMs = startupDeadline - SystemClock.elapsedRealtime();
            if (remainingMs <= 0) {
                // Past the deadline, main opens unless the consent form is on screen, so an open
                // form is not cut off.
                if (!finished && !isFinishing()
                        && (consentManager == null || !consentManager.formShowing)) {
                    openMainActivity();
                }
            } else {
                timeoutHandler.removeCallbacks(timeoutTask);
                timeoutHandler.postDelayed(timeoutTask, remainingMs);
            }
            // openMainActivity above may already have set finished, in which case billing and
            // consent are not started.
            if (!finished) {
                billingManager.startConnection();
                consentManager.requestConsent(this);
                scheduleAdOrMain();
            }
        }


        @Override
        public final void onSaveInstanceState(Bundle outState) {
            // These keys are the ones onCreate reads back on recreation.
            outState.putBoolean("cold_process_launch", coldLaunch);
            outState.putLong("startup_deadline", startupDeadline);
            super.onSaveInstanceState(outState);
        }


        @Override
        public final void onStart() {
            super.onStart();
            if (!coldLaunch || finished) return;
            // Listeners are added on start and removed in onStop, so callbacks arrive only while
            // the activity is started.
            billingManager.listeners.add(this);
            consentManager.listeners.add(this);
            scheduleAdOrMain();
        }


        @Override
        public final void onStop() {
            // The null checks cover the non-cold path, where the managers were never assigned.
            if (billingManager != null) billingManager.listeners.remove(this);
            if (consentManager != null) consentManager.listeners.remove(this);
            super.onStop();
        }


    }
