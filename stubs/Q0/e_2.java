package Q0;

import android.view.Window;

/** Stand-in for AndroidX's edge-to-edge setup: the decor no longer fits the system windows. */
public final class e_2 {
    public static void s(Window window) {
        window.setDecorFitsSystemWindows(false);
    }
}
