/*
 * Exercises the player screen, which shows a project in a WebView and forwards taps, keys, gamepad
 * buttons and stick motion to the page as JavaScript calls. open() starts the activity on a
 * temporary project with hash h1, then swaps its webView field for a subclass that records each
 * evaluateJavascript script in js. The page field keeps the original view for Robolectric's shadow
 * checks. Every open() reuses hash h1, so presets, key mappings and control positions saved by one
 * instance reach the next, which the preset and Pro tests rely on. interceptRequest is also called
 * directly to check which URLs are served, emptied or passed on.
 */
package com.velrilor.sb3fileopener;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;


import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    /**
     * Origin and path on which the player page and its assets are requested;
     * appassets.androidplatform.net is the domain of the platform's WebView asset loader.
     */
    static final String BASE = "https://appassets.androidplatform.net/player/";
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Scripts the activity sent to its page, in call order; open() and sendInputs() clear it.
     */
    final List<String> js = new ArrayList<>();
    ActivityController<PlayerActivity> controller;
    WebView page;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** Opens the player on a project with hash h1; the page's scripts calls are recorded in js. */
    PlayerActivity open() throws Exception {
        File project = TestSupport.project(folder.getRoot(), "game.sb3");
        controller = Robolectric.buildActivity(PlayerActivity.class, new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("project_path", project.getPath()).putExtra("project_hash", "h1")).setup();
        PlayerActivity activity = controller.get();
        page = activity.webView;
        js.clear();
        // Only the field is replaced. The original WebView stays in the layout and in page, so
        // shadow lookups of loaded URLs, clients and JavaScript interfaces go through page.
        activity.webView = new WebView(activity) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> callback) {
                js.add(script);
            }
        };
        return activity;
    }

    static WebResourceRequest request(String url) {
        // A dynamic proxy implements WebResourceRequest by returning the parsed Uri from every
        // method, which answers getUrl().
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    static List<String> keys(String... names) {
        List<String> calls = new ArrayList<>();
        for (String name : names) {
            // Each name adds a keyDown call and then a keyUp call, the pair a press and release
            // produces. For example, keys("w") gives the keyDown('w') script followed by the
            // keyUp('w') script.
            calls.add("window.sb3Player.keyDown('" + name + "')");
            calls.add("window.sb3Player.keyUp('" + name + "')");
        }
        return calls;
    }

    static void touch(View view, int action) {
        // ACTION_DOWN lands at x = 100 and every other action at x = 160, both at y = 100. A down,
        // move, up sequence therefore drags 60 pixels to the right, the offset the Pro test
        // checks.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? 100 : 160, 100, 0));
    }

    static void menu(PlayerActivity activity, int item) {
        activity.menuButton.performClick();
        // Opens the player menu, then picks the given position in the list dialog it shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** Taps up and B, types W, presses gamepad B, moves the stick left and back. */
    List<String> sendInputs(PlayerActivity activity) {
        // Clearing first leaves only the five inputs below in the result, in this order: up
        // button, B button, keyboard W, gamepad B, stick.
        js.clear();
        touch(activity.upButton, MotionEvent.ACTION_DOWN);
        touch(activity.upButton, MotionEvent.ACTION_UP);
        touch(activity.actionBButton, MotionEvent.ACTION_DOWN);
        touch(activity.actionBButton, MotionEvent.ACTION_UP);
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            activity.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_W));
        }
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            // Built with SOURCE_GAMEPAD, so the event arrives as gamepad input rather than
            // keyboard input.
            activity.dispatchKeyEvent(new KeyEvent(0, 0, action, KeyEvent.KEYCODE_BUTTON_B, 0, 0, 0, 0, 0, InputDevice.SOURCE_GAMEPAD));
        }
        // The X axis goes to -1 (full left) and then back to 0, giving the press and then the
        // release of the stick's key.
        for (float x : new float[] {-1f, 0f}) {
            MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
            MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
            coords.setAxisValue(MotionEvent.AXIS_X, x);
            // A one-pointer ACTION_MOVE from SOURCE_JOYSTICK, the form in which stick motion
            // reaches dispatchGenericMotionEvent.
            activity.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] {properties},
                    new MotionEvent.PointerCoords[] {coords}, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_JOYSTICK, 0));
        }
        // Copied because the next open() or sendInputs() clears js.
        return new ArrayList<>(js);
    }

    /** The page and the project come through the WebView client. */
    @Test
    public void pageAndProjectAreServedThroughTheClient() throws Exception {
        PlayerActivity activity = open();
        // The original view loaded index.html from the asset origin.
        assertEquals(BASE + "index.html", shadowOf(page).getLastLoadedUrl());
        WebResourceResponse index = shadowOf(page).getWebViewClient().shouldInterceptRequest(page, request(BASE + "index.html"));
        assertEquals("text/html", index.getMimeType());
        assertTrue(new String(index.getData().readAllBytes(), "UTF-8").contains("player.js"));
        // The query string does not change which file is served; the body equals the project
        // file's bytes.
        WebResourceResponse project = shadowOf(page).getWebViewClient().shouldInterceptRequest(page, request(BASE + "project.sb3?t=1"));
        assertArrayEquals(Files.readAllBytes(activity.projectFile.toPath()), project.getData().readAllBytes());
    }

    /** Without a project path the player says so and closes without a crash. */
    @Test
    public void missingProjectPathClosesQuietly() {
        // Only create() runs. Without project_path the activity finishes there, and destroy() must
        // tear down that half-built state without throwing.
        ActivityController<PlayerActivity> missing = Robolectric.buildActivity(PlayerActivity.class).create();
        assertTrue(missing.get().isFinishing());
        missing.destroy();
        assertEquals("The project file is missing.", ShadowToast.getTextOfLatestToast());
    }

    /** Taps, keys, gamepad and stick send the preset's keys; Next Preset switches and is saved per project. */
    @Test
    public void inputsSendTheKeysOfTwoPresets() throws Exception {
        PlayerActivity activity = open();
        // First preset: up button to ArrowUp, B button to Enter, W to w, gamepad B to Enter, stick
        // left to ArrowLeft.
        assertEquals(keys("ArrowUp", "Enter", "w", "Enter", "ArrowLeft"), sendInputs(activity));
        // Menu item 0 is Next Preset.
        menu(activity, 0);
        assertEquals(keys("w", "x", "w", "x", "a"), sendInputs(activity));
        // A fresh instance on the same hash h1 starts on the preset chosen above.
        assertEquals("WASD + Space", open().currentLayout.name);
    }

    /** Flag and stop buttons, default settings, long press, and the Pro items locked for free users. */
    @Test
    public void freePlayerButtonsSettingsAndLockedItems() throws Exception {
        PlayerActivity activity = open();
        // Going by the expected list below, this click sends greenFlag and the fullscreen_button
        // click sends stopAll.
        activity.findViewById(R.id.reload_button).performClick();
        activity.findViewById(R.id.fullscreen_button).performClick();
        ((PlayerActivity.PlayerBridge) shadowOf(page).getJavascriptInterface("AndroidPlayer")).onProjectLoaded();
        // The AndroidPlayer interface's onProjectLoaded call above sends another greenFlag.
        // Pausing then sends a stopAll that tests each step, so the call does nothing when
        // sb3Player or stopAll is undefined.
        controller.pause();
        assertEquals(Arrays.asList("window.sb3Player.greenFlag()", "window.sb3Player.stopAll()", "window.sb3Player.greenFlag()",
                "window.sb3Player && window.sb3Player.stopAll && window.sb3Player.stopAll()"), js);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(View.VISIBLE, activity.dpadView.getVisibility());
        // A long press on the menu button hides the on-screen d-pad.
        activity.menuButton.performLongClick();
        assertEquals(View.GONE, activity.dpadView.getVisibility());
        // Menu items 1 to 3 are the Pro items; for a free user each one starts ProActivity
        // instead.
        for (int item = 1; item <= 3; item++) {
            menu(activity, item);
            assertEquals(ProActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // None of the actions above set the activity's reserved field.
        assertFalse(activity.reserved);
    }

    /** With Pro a remapped key and a dragged place survive reopening; Reset Layout restores the place. */
    @Test
    public void proMappingAndPlaceSurviveReopening() throws Exception {
        TestSupport.becomePro();
        PlayerActivity activity = open();
        // Item 1 opens key mapping. The first dialog picks the control (item 0, the up button,
        // whose key becomes e below), and the second picks the key by its index in KEY_NAMES.
        menu(activity, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Arrays.asList(PlayerActivity.KEY_NAMES).indexOf("e"));
        // Item 2 turns placement editing on, so the drag below moves the d-pad; the second item 2
        // turns it off.
        menu(activity, 2);
        float x = activity.dpadView.getX();
        touch(activity.upButton, MotionEvent.ACTION_DOWN);
        touch(activity.upButton, MotionEvent.ACTION_MOVE);
        touch(activity.upButton, MotionEvent.ACTION_UP);
        menu(activity, 2);
        // The drag ran from x = 100 to x = 160, so the d-pad sits 60 pixels right of its start;
        // 0.5 allows for rounding.
        assertEquals(x + 60, activity.dpadView.getX(), 0.5f);
        activity = open();
        // Idles the main looper so the saved mapping and position are applied to the new instance
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(keys("e", "Enter", "w", "Enter", "ArrowLeft"), sendInputs(activity));
        assertEquals(x + 60, activity.dpadView.getX(), 0.5f);
        // Item 3 is Reset Layout.
        menu(activity, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(x, activity.dpadView.getX(), 0.5f);
        // The saved position is removed, not just overwritten; its preference key is built from
        // the hash h1.
        assertFalse(activity.layoutPrefs.contains("h1_port_dpad_x"));
    }

    /** interceptRequest serves the project with any query and player assets; refuses traversal, absolute paths and other hosts. */
    @Test
    public void interceptRequestChecksPaths() throws Exception {
        PlayerActivity activity = open();
        // The query on project.sb3 is ignored, even with two parameters.
        assertArrayEquals(Files.readAllBytes(activity.projectFile.toPath()),
                PlayerActivity.interceptRequest(activity, BASE + "project.sb3?a=1&b=2").getData().readAllBytes());
        WebResourceResponse script = PlayerActivity.interceptRequest(activity, BASE + "player.js?v=2");
        assertEquals("application/javascript", script.getMimeType());
        assertTrue(script.getData().readAllBytes().length > 0);
        // Created without Robolectric setup. Its getAssets throws, so a refused URL that still
        // reached the assets would fail the test.
        PlayerActivity noAssets = new PlayerActivity() {
            @Override
            public AssetManager getAssets() {
                throw new AssertionError("assets opened");
            }
        };
        // Covers a parent step, a percent-encoded parent step, a backslash parent step, a double
        // slash after the base, another host, and plain http. Each one must get a response with an
        // empty body, not null.
        for (String url : new String[] {BASE + "../index.html", BASE + "lib/%2e%2e/index.html", BASE + "lib\\..\\index.html",
                BASE + "/index.html", "https://example.com/player/index.html", "http://appassets.androidplatform.net/player/index.html"}) {
            assertEquals(0, PlayerActivity.interceptRequest(noAssets, url).getData().readAllBytes().length);
        }
        // For blob, data and about URLs the method returns null, which tells the WebView to load
        // the request itself.
        for (String url : new String[] {"blob:https://appassets.androidplatform.net/1", "data:text/plain,a", "about:blank"}) {
            assertNull(PlayerActivity.interceptRequest(activity, url));
        }
    }
}
