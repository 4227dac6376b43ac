/*
 * Passes the clicked tool's package name to MoreToolsActivity.openToolOrStore; both branches of
 * the mode switch make this same call, so mode does not change the result.
 */
package app.consent;

import android.view.View;

import com.velrilor.sb3fileopener.MoreToolsActivity;

public final class ToolClickListener implements View.OnClickListener {
    public final int mode;
    public final MoreToolsActivity activity;
    public final AppInfo tool;

    public ToolClickListener(MoreToolsActivity activity, AppInfo tool, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.tool = tool;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0 -> activity.openToolOrStore(tool.packageName);
            default -> activity.openToolOrStore(tool.packageName);
        }
    }
}
