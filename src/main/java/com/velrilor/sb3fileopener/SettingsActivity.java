package com.velrilor.sb3fileopener;

import app.compat.AppUtils;
import app.consent.ActionClickListener;
import app.consent.DialogClickListener;
import app.consent.EdgeToEdgeActivity;
import app.consent.SettingsAction;
import app.consent.SettingsToggleListener;
import app.settings.SettingsStore;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

/**
 * Settings screen built in code: four player switches, then three data actions that ask first.
 */
public class SettingsActivity extends EdgeToEdgeActivity {
    public SettingsStore prefs;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new SettingsStore(this);

        LinearLayout root = AppUtils.createHeaderLayout(this, "Settings", "Player options and stored data.");

        addSectionTitle(root, "Player");
        LinearLayout player = AppUtils.createCardLayout(this);
        // The order matches SettingsToggleListener's kinds 0 to 3.
        player.addView(createSwitchRow("Keep screen on", "The screen stays on while a project plays.", "keep_screen_on", 0));
        player.addView(createSwitchRow("Pause in background", "Projects stop when the player leaves the screen.", "pause_in_background", 1));
        player.addView(createSwitchRow("Auto start", "The green flag runs once the project has loaded.", "auto_start", 2));
        player.addView(createSwitchRow("Show controller", "The on-screen controller shows when the player opens.", "show_controller", 3));
        root.addView(player);

        addSectionTitle(root, "Data");
        LinearLayout data = AppUtils.createCardLayout(this);
        // Kinds 1 to 3 ask for confirmation before they clear anything.
        data.addView(createRow("Reset controller layouts", "Restore the default virtual controller layouts.",
                new ActionClickListener(3, new SettingsAction(this, 1))));
        data.addView(createRow("Clear recent projects", "Remove all projects from the recent list.",
                new ActionClickListener(3, new SettingsAction(this, 2))));
        data.addView(createRow("Clear project cache", "Delete cached project copies and the recent list.",
                new ActionClickListener(3, new SettingsAction(this, 3))));
        root.addView(data);
    }

    /** Section titles get a 22dp top margin, as AboutActivity's do. */
    public final void addSectionTitle(LinearLayout root, String title) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, AppUtils.dpToPx(this, 22), 0, 0);
        root.addView(AppUtils.createTitle(this, title), params);
    }

    /** A list row without an icon: the icon slot is hidden so the text starts at the edge. */
    public final LinearLayout createRow(String title, String detail, View.OnClickListener listener) {
        LinearLayout row = AppUtils.createListItem(this, title, detail, 0, listener);
        row.getChildAt(0).setVisibility(View.GONE);
        return row;
    }

    /** The row's chevron gives way to a switch; tapping the row toggles the switch. */
    public final LinearLayout createSwitchRow(String title, String detail, String key, int kind) {
        Switch toggle = new Switch(this);
        // Checked before the listener is attached, so showing the screen writes nothing.
        toggle.setChecked(prefs.prefs.getBoolean(key, true));
        toggle.setOnCheckedChangeListener(new SettingsToggleListener(this, kind));
        LinearLayout row = createRow(title, detail, new ActionClickListener(2, toggle));
        row.removeViewAt(row.getChildCount() - 1);
        row.addView(toggle);
        return row;
    }

    public final void showConfirmDialog(String title, String message, String positiveLabel, Runnable action) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveLabel, new DialogClickListener(1, action))
                .setNegativeButton("Cancel", null)
                .show();
    }
}
