package com.velrilor.sb3fileopener;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android would, under Robolectric: a cold launch of the launcher followed to the
 * main screen, then, given -Dsb3=path, that file opened as "Open with" opens it and followed to the
 * screen it leads to. Prints the visible text of each screen. Run it only through its own command
 * (see README); it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(AdLoadingActivity.class).setup().get();
        screen = print(follow(screen));
        String path = System.getProperty("sb3");
        if (path == null || path.isEmpty()) {
            return;
        }
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(path).getAbsoluteFile()));
        open.setClass(screen, MainActivity.class);
        screen = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        Activity next = follow(screen);
        print(next == null ? screen : next);
    }

    /** Runs the screen's work until it starts another screen, which is built and returned, or settles. */
    static Activity follow(Activity screen) throws Exception {
        String last = "";
        long quietSince = System.currentTimeMillis();
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(screen).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                Class<? extends Activity> type =
                        Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
                return follow(Robolectric.buildActivity(type, started).setup().get());
            }
            String now = text(screen.getWindow().getDecorView()) + dialogText();
            if (!now.equals(last)) {
                last = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 1500) {
                return screen;
            }
            Thread.sleep(50);
        }
        return screen;
    }

    static Activity print(Activity screen) {
        System.out.println("==== " + screen.getClass().getSimpleName());
        System.out.print(text(screen.getWindow().getDecorView()));
        System.out.print(dialogText());
        return screen;
    }

    static String dialogText() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        return "[dialog]\n" + text(dialog.getWindow().getDecorView());
    }

    static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
