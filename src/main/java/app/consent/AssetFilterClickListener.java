/*
 * Handles one button press on the assets screen, with the action code fixed at construction. Code
 * 0 opens the system folder picker. Every other code sets the activity's type filter and reapplies
 * it.
 */
package app.consent;

import android.content.Intent;
import android.view.View;

import com.velrilor.sb3fileopener.AssetsActivity;

public final class AssetFilterClickListener implements View.OnClickListener {
    public final int action;
    public final AssetsActivity activity;

    public AssetFilterClickListener(AssetsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
        // The flags grant read, write and persistable URI permission, so access to the
        // chosen tree can be kept.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                // Request code 2001 is the value the activity's result callback receives for this
                // picker's reply.
                activity.startActivityForResult(intent, 2001);
                return;
        case 1:
        // Each filter case sets the field before calling applyFilter, because applyFilter takes no
        // argument and the new value must already be in place.
        activity.typeFilter = "all";
        activity.applyFilter();
        return;
        case 2:
        activity.typeFilter = "image";
        activity.applyFilter();
        return;
        // Any action other than 0, 1 or 2 selects "sound", so an unexpected code still sets a
        // filter value.
        default:
        activity.typeFilter = "sound";
        activity.applyFilter();
        return;
        }
    }
}
