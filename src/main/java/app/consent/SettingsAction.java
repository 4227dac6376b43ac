/*
 * Settings screen actions chosen by kind. Kinds 1, 2 and 3 only show a confirmation dialog whose
 * confirm action is another SettingsAction: 1 leads to 0 (reset controller layouts), 2 leads to 5
 * (clear the recent list) and 3 leads to 4 (delete cached projects and the recent list).
 */
package app.consent;

import android.content.Context;
import android.widget.Toast;

import app.compat.AppUtils;

import com.velrilor.sb3fileopener.SettingsActivity;

import java.io.File;

public final class SettingsAction implements Runnable {
    public final int kind; public final SettingsActivity activity;

    public SettingsAction(SettingsActivity activity, int kind) {
        this.kind = kind; this.activity = activity;
    }

    @Override
    public final void run() {
        switch(kind){
            case 0 -> {
                // This removes every saved controller layout.
                activity.getSharedPreferences("controller_profiles", Context.MODE_PRIVATE).edit().clear().apply();
                Toast.makeText(activity, "Controller layouts reset.", Toast.LENGTH_SHORT).show();
            }

            case 1 -> {
                activity.showConfirmDialog("Reset controller layouts?", "This restores all custom virtual controller layouts to their defaults.", "Reset", new SettingsAction(activity, 0));
            }

            case 2 -> {
                activity.showConfirmDialog("Clear recent projects?", "This only removes projects from the recent list. It will not delete your original SB3 files.", "Clear", new SettingsAction(activity, 5));
            }

            case 3 -> {
                activity.showConfirmDialog("Clear project cache?", "This deletes cached project copies and clears the recent list. Your original SB3 files are not deleted.", "Clear", new SettingsAction(activity, 4));
            }

            case 4 -> {
                // Deletes the projects folder under the cache directory recursively, then also
                // removes the recent list, as the confirmation text states.
                AppUtils.deleteRecursively(new File(activity.getCacheDir(), "projects"));
                activity.getSharedPreferences("recent_projects", Context.MODE_PRIVATE).edit().remove("items").apply();
                Toast.makeText(activity, "Project cache cleared.", Toast.LENGTH_SHORT).show();
            }

            // Any other kind, 5 included, clears just the "items" key, leaving other values in
            // recent_projects alone.
            default -> {
                activity.getSharedPreferences("recent_projects", Context.MODE_PRIVATE).edit().remove("items").apply();
                Toast.makeText(activity, "Recent projects cleared.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
