package app.settings;

import android.webkit.WebSettings;

/** Holds the WebSettings call that needs API 26; PlayerActivity calls it only from API 26 on. */
public final class WebSettingsHelper {
    public static void configureWebSettings(WebSettings settings) {
        // The page and the project are served locally, so there is nothing to check online.
        settings.setSafeBrowsingEnabled(false);
    }
}
