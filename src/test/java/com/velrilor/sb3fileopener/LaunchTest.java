package com.velrilor.sb3fileopener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import app.ads.AdsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** A cold start gets consent, shows the app-open ad and opens the main screen; a warm start opens it at once. */
    @Test
    public void coldStartPassesConsentAndAppOpenAdThenWarmStartOpensMainAtOnce() throws Exception {
        AdLoadingActivity cold = Robolectric.buildActivity(AdLoadingActivity.class).setup().get();
        TestSupport.idleUntil(() -> shadowOf(cold).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(cold).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, cold.getSharedPreferences("consent_info", Context.MODE_PRIVATE).getInt("consent_status", 0));
        assertTrue(AdsManager.getAdPreferences(cold).getLong("last_app_open_shown_at", 0L) > 0L);
        assertTrue(cold.isFinishing());

        AdLoadingActivity warm = Robolectric.buildActivity(AdLoadingActivity.class).create().get();
        Intent started = shadowOf(warm).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(warm.isFinishing());
    }

    /** A cold start with consent granted earlier still tries the app-open ad before the main screen. */
    @Test
    public void coldStartWithConsentGrantedEarlierShowsAppOpenAd() throws Exception {
        AdsTest.consent(3);
        AdLoadingActivity cold = Robolectric.buildActivity(AdLoadingActivity.class).setup().get();
        TestSupport.idleUntil(() -> shadowOf(cold).peekNextStartedActivity() != null);
        assertTrue(AdsManager.getAdPreferences(cold).getLong("last_app_open_shown_at", 0L) > 0L);
    }
}
