package app.consent;

import android.widget.Toast;

import app.compat.AppUtils;

import com.velrilor.sb3fileopener.SettingsActivity;

import java.io.File;

/**
 * Kinds 1 to 3 only ask for confirmation and pass the matching action to run on confirm: 0 resets
 * layouts, 5 clears recents and 4 clears the cache.
 */
public final class SettingsAction implements Runnable {
    public final int kind; public final SettingsActivity activity;

    public SettingsAction(SettingsActivity activity, int kind) {
        this.kind = kind; this.activity = activity;
    }

    @Override
    public final void run() {
        SettingsActivity o = activity;

        switch(kind){
            case 0 -> {
                // Mode 0 is MODE_PRIVATE. This removes every saved controller layout.
                o.getSharedPreferences("controller_profiles", 0).edit().clear().apply();
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(o, "Controller layouts reset.", Toast.LENGTH_SHORT).show();
            }

            case 1 -> {
                o.showConfirmDialog("Reset controller layouts?", "This restores all custom virtual controller layouts to their defaults.", "Reset", new SettingsAction(o, 0));
            }

            case 2 -> {
                o.showConfirmDialog("Clear recent projects?", "This only removes projects from the recent list. It will not delete your original SB3 files.", "Clear", new SettingsAction(o, 5));
            }

            case 3 -> {
                o.showConfirmDialog("Clear project cache?", "This deletes cached project copies and clears the recent list. Your original SB3 files are not deleted.", "Clear", new SettingsAction(o, 4));
            }

            case 4 -> {
                // Deletes the cached project copies and also drops the recent list. Original files
                // outside the cache are untouched.
                AppUtils.deleteRecursively(new File(o.getCacheDir(), "projects"));
                o.getSharedPreferences("recent_projects", 0).edit().remove("items").apply();
                Toast.makeText(o, "Project cache cleared.", Toast.LENGTH_SHORT).show();
            }

            default -> {
                // Removes only the "items" entry. No files are deleted.
                o.getSharedPreferences("recent_projects", 0).edit().remove("items").apply();
                Toast.makeText(o, "Recent projects cleared.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
