package com.velrilor.sb3fileopener;

import android.app.Application;

import app.ads.AdsManager;

/**
 * Holds the process-wide launch flag that tells AdLoadingActivity a cold start from a warm one.
 */
public class Sb3Application extends Application {
    /**
     * False until the first launch screen hands over to MainActivity; later launches in this
     * process skip consent and the app-open ad.
     */
    public boolean launchStarted;

    /**
     * Called when a cold launch opens the main screen. The launch screen may have given up
     * waiting on an app-open load, so its flags are cleared rather than left blocking later ads.
     */
    public final void resetAdFlags() {
        launchStarted = true;
        AdsManager.appOpenLoadRequested = false;
        AdsManager.appOpenShowing = false;
    }
}
