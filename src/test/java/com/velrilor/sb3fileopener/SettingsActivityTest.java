/*
 * Robolectric tests of the settings screen: one turns every switch off and checks both the stored
 * values and a freshly built PlayerActivity, and the other walks the three clearing rows through
 * their confirmation dialogs. clickRow and answer drive the screen by visible text, so they work
 * without knowing view ids. setUp resets process-wide state first, because static singletons and
 * ad flags outlive each test in the same JVM.
 */
package com.velrilor.sb3fileopener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import app.settings.SettingsStore;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Preference keys of the four switches; the first test reads each with default true, so a key
     * never written fails just like one stored true.
     */
    static final String[] KEYS = {"keep_screen_on", "pause_in_background", "auto_start", "show_controller"};
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** Clicks the first row whose text contains text (shared by the screen tests). */
    static void clickRow(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // The title text usually sits in a child TextView of the row; when nothing matches, get(0)
        // throws.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        // Climbs from the matched text to the nearest ancestor with a click listener, which is the
        // row itself.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Opens the row's dialog, presses button (for example AlertDialog.BUTTON_NEGATIVE), then idles
     * the main looper so work posted by the click finishes before the caller asserts.
     */
    static void answer(Activity activity, String row, int button) {
        clickRow(activity, row);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each switch persists off, and the player then keeps no screen on, does not pause, start or show the controller. */
    @Test
    public void switchesPersistAndThePlayerFollowsThem() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Each click flips a switch, so this assumes all four start on; one that starts off would
        // end on and fail the checks below.
        for (String title : new String[] {"Keep screen on", "Pause in background", "Auto start", "Show controller"}) {
            clickRow(settings, title);
        }
        // Reads through SettingsStore so the test sees the same preferences file the app writes.
        SharedPreferences prefs = new SettingsStore(settings).prefs;
        for (String key : KEYS) {
            assertFalse(key, prefs.getBoolean(key, true));
        }
        // A real .sb3 with its assets, so PlayerActivity can open it during setup.
        File project = TestSupport.project(folder.getRoot(), "game.sb3");
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(settings, PlayerActivity.class).putExtra("project_path", project.getPath())).setup();
        PlayerActivity player = controller.get();
        assertEquals(0, player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(View.GONE, player.dpadView.getVisibility());
        ((PlayerActivity.PlayerBridge) shadowOf(player.webView).getJavascriptInterface("AndroidPlayer")).onProjectLoaded();
        controller.pause();
        assertNull(shadowOf(player.webView).getLastEvaluatedJavascript());
    }

    /** Cancel clears nothing; each confirmed action clears what it says and no more. */
    @Test
    public void confirmedActionsClearWhatTheySay() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // These file names must match the ones the app clears.
        SharedPreferences profiles = settings.getSharedPreferences("controller_profiles", 0);
        SharedPreferences recents = settings.getSharedPreferences("recent_projects", 0);
        File cached = new File(settings.getCacheDir(), "projects/a.sb3");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        profiles.edit().putString("default_profile", "WASD").commit();
        recents.edit().putString("items", "x").commit();
        String[] rows = {"Reset controller layouts", "Clear recent projects", "Clear project cache"};
        for (String row : rows) {
            // Cancelling every dialog first proves that a negative answer deletes nothing.
            answer(settings, row, AlertDialog.BUTTON_NEGATIVE);
        }
        assertTrue(profiles.contains("default_profile") && recents.contains("items") && cached.exists());
        answer(settings, rows[0], AlertDialog.BUTTON_POSITIVE);
        assertTrue(!profiles.contains("default_profile") && recents.contains("items") && cached.exists());
        answer(settings, rows[1], AlertDialog.BUTTON_POSITIVE);
        assertTrue(!recents.contains("items") && cached.exists());
        // Re-seeds the recents so the next step shows that clearing the cache also empties the
        // recent list.
        recents.edit().putString("items", "x").commit();
        answer(settings, rows[2], AlertDialog.BUTTON_POSITIVE);
        assertTrue(!recents.contains("items") && !cached.exists());
    }
}
