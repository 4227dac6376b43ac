/*
 * Robolectric tests of the ad rules: banner and interstitial pacing for free users, their removal
 * for Pro, the app-open cooldown, and the effect of consent. Consent is set by writing a status
 * into the "consent_info" preferences, and interstitial showings are detected by watching the
 * last-shown timestamp in the ad preferences change. Each check drives AdsManager directly or
 * through MainActivity's recent list, and also asserts that the play callback or player launch
 * still happens whether or not an ad shows.
 */
package com.velrilor.sb3fileopener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import adsdk.BannerAdView;
import app.ads.AdsManager;
import app.billing.BillingConnection;
import app.consent.BillingManager;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Preference key whose value changes exactly when an interstitial is recorded as shown; every
     * pacing check compares it before and after a play.
     */
    static final String SHOWN = "last_interstitial_shown_at";
    static final long HOUR = 3600000L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    SharedPreferences ads;

    @Before
    public void setUp() {
        TestSupport.reset();
        ads = AdsManager.getAdPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * commit() rather than apply() makes the status visible at once to the code under test in the
     * same step.
     */
    static void consent(int status) {
        RuntimeEnvironment.getApplication().getSharedPreferences("consent_info", Context.MODE_PRIVATE)
                .edit().putInt("consent_status", status).commit();
    }

    /**
     * Returns one character per call, "A" when the shown timestamp moved and "-" otherwise;
     * runs[0] counts how often the play continuation was called.
     */
    String plays(AboutActivity activity, int count, int[] runs) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < count; i++) {
            long before = ads.getLong(SHOWN, 0L);
            AdsManager.showInterstitialIfEligible(activity, () -> runs[0]++);
            shown.append(ads.getLong(SHOWN, 0L) != before ? "A" : "-");
        }
        return shown.toString();
    }

    /** With consent a free user gets the banner and an interstitial on the third play; Pro removes both. */
    @Test
    public void freeUserGetsBannerAndThirdPlayInterstitialProUserNone() throws Exception {
        File project = TestSupport.project(folder.getRoot(), "Game.sb3");
        consent(3);
        // A single tab-separated recent entry pointing at the temporary project, so the recent
        // list has exactly one row to click.
        RuntimeEnvironment.getApplication().getSharedPreferences("recent_projects", Context.MODE_PRIVATE).edit()
                .putString("items", "Game\t" + project + "\tsource\t1\t2\thash\t\n").commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.adContainer.getVisibility());
        assertTrue(activity.adContainer.getChildAt(0) instanceof BannerAdView);
        StringBuilder shown = new StringBuilder();
        // Six plays: the sixth is a third-play slot and its timestamp is cleared first, so only
        // the Pro purchase bought before it can keep that play at "-".
        for (int play = 0; play < 6; play++) {
            if (play == 5) {
                ads.edit().putLong(SHOWN, 0L).commit();
                BillingConnection.setTestPurchase(TestSupport.OWNED_PRO);
                BillingManager.getInstance(activity).startConnection();
                TestSupport.idleUntil(() -> activity.adContainer.getChildCount() == 0);
                assertEquals(View.GONE, activity.adContainer.getVisibility());
            }
            long before = ads.getLong(SHOWN, 0L);
            ((ViewGroup) activity.recentList.getChildAt(0)).getChildAt(2).performClick();
            assertEquals(PlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            shown.append(ads.getLong(SHOWN, 0L) != before ? "A" : "-");
            // Pausing and resuming between plays mimics returning from the player before the next
            // click.
            controller.pause().resume();
        }
        // "--A---": the third play shows an interstitial, the fourth and fifth fall between slots,
        // and the sixth is suppressed by Pro.
        assertEquals("--A---", shown.toString());
    }

    /** Interstitials come on every third play and at least three minutes after the last one. */
    @Test
    public void interstitialEveryThirdPlayThreeMinutesApart() {
        consent(3);
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        int[] runs = {0};
        assertEquals("--A", plays(activity, 3, runs));
        // 179000 ms is one second under three minutes, so the third play of this round must stay
        // "-"; 181000 ms is one second over, so the next round's third play shows.
        ads.edit().putLong(SHOWN, System.currentTimeMillis() - 179000L).commit();
        assertEquals("---", plays(activity, 3, runs));
        ads.edit().putLong(SHOWN, System.currentTimeMillis() - 181000L).commit();
        assertEquals("--A", plays(activity, 3, runs));
        // Nine calls and nine continuations: the play goes on for every call, whether an ad showed
        // or not.
        assertEquals(9, runs[0]);
    }

    /** An app-open ad shows only four hours after the last one. */
    @Test
    public void appOpenAdWaitsFourHours() {
        consent(3);
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        AdsManager.loadAppOpenAd(activity, null, null);
        assertNotNull(AdsManager.appOpenAd);
        // Last shown one minute short of four hours: showAppOpenAd must refuse, so the loaded ad
        // is still held afterwards.
        ads.edit().putLong("last_app_open_shown_at", System.currentTimeMillis() - 4 * HOUR + 60000L).commit();
        AdsManager.showAppOpenAd(activity, null);
        assertNotNull(AdsManager.appOpenAd);
        long old = System.currentTimeMillis() - 4 * HOUR - 1000L;
        ads.edit().putLong("last_app_open_shown_at", old).commit();
        AdsManager.showAppOpenAd(activity, null);
        // One second past four hours the ad is shown and consumed, and the stored time is moved
        // forward to now.
        assertNull(AdsManager.appOpenAd);
        assertTrue(ads.getLong("last_app_open_shown_at", 0L) > old);
    }

    /** Without consent there is no banner, no interstitial even when one is loaded, and no app-open ad; plays go on. */
    @Test
    public void noAdsWithoutConsent() {
        consent(3);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        int[] runs = {0};
        assertEquals("--", plays(about, 2, runs));
        assertNotNull(AdsManager.interstitialAd);
        // Status 2 is the no-consent case for these tests: the third play, which would be an ad
        // slot, must stay "-" even though an interstitial is loaded.
        consent(2);
        assertEquals("-", plays(about, 1, runs));
        // All three plays still ran their continuation, so refusing an ad never blocks playback.
        assertEquals(3, runs[0]);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, activity.adContainer.getChildCount());
        assertEquals(View.GONE, activity.adContainer.getVisibility());
        AdsManager.loadAppOpenAd(about, null, null);
        assertNull(AdsManager.appOpenAd);
    }
}
