/*
 * Saves a switch's new state as a boolean preference. settingKind picks the key: 0 is
 * keep_screen_on, 1 is pause_in_background, 2 is auto_start, and anything else is show_controller.
 */
package app.consent;

import android.widget.CompoundButton;

import com.velrilor.sb3fileopener.SettingsActivity;

public final class SettingsToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int settingKind; public final SettingsActivity activity;

    public SettingsToggleListener(SettingsActivity activity, int settingKind) {
        this.settingKind = settingKind; this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        switch(settingKind){
            // apply writes to disk asynchronously, but the in-memory preferences hold the new
            // value at once.
            case 0 -> activity.prefs.prefs.edit().putBoolean("keep_screen_on", checked).apply();
            case 1 -> activity.prefs.prefs.edit().putBoolean("pause_in_background", checked).apply();
            case 2 -> activity.prefs.prefs.edit().putBoolean("auto_start", checked).apply();
            default -> activity.prefs.prefs.edit().putBoolean("show_controller", checked).apply();
        }
    }
}
