package compat;

import android.view.Window;

/**
 * Stand-in for AndroidX's window-compat calls on API 30+: the content is laid out behind the
 * system bars, as the layout-stable/hide-navigation/fullscreen flags do on older releases.
 */
public final class SystemBars {
    public static void hideOnApi35(Window window) {
        hideOnApi30(window);
    }

    public static void hideOnApi30(Window window) {
        window.setDecorFitsSystemWindows(false);
    }
}
