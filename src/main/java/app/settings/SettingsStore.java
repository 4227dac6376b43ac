package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The four player settings (keep_screen_on, pause_in_background, auto_start, show_controller) in
 * one preferences file. SettingsActivity writes them and PlayerActivity reads them, both with
 * default true.
 */
public final class SettingsStore {
    public final SharedPreferences prefs;

    public SettingsStore(Context context) {
        prefs = context.getSharedPreferences("player_settings", Context.MODE_PRIVATE);
    }
}
