/*
 * Positive-button handler for two MainActivity confirm dialogs: mode 0 clears the stored
 * recent-project list, and any other mode starts importing activity.pendingUri.
 */
package app.consent;

import android.content.DialogInterface;

import com.velrilor.sb3fileopener.MainActivity;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final MainActivity activity;

    public ConfirmDialogListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0 -> {
                // Removing the "items" key drops the saved list in one step, and refreshProjects
                // is called after it so the screen reflects the removal.
                activity.projectStore.prefs.edit().remove("items").apply();
                activity.refreshProjects();
            }
            default -> activity.startImport(activity.pendingUri);
        }
    }
}
