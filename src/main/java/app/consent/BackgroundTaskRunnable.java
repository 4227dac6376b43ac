/*
 * Runs one of several deferred jobs chosen by kind, and casts target to the object that job needs.
 * The asset-listing job reads the project file and hands either the list or the error back through
 * runOnUiThread. The other kinds call straight into the target.
 */
package app.consent;

import android.widget.Toast;

import com.velrilor.sb3fileopener.AssetsActivity;
import com.velrilor.sb3fileopener.MainActivity;
import com.velrilor.sb3fileopener.ProActivity;
import com.velrilor.sb3fileopener.ProjectDetailActivity;

import java.util.ArrayList;

public final class BackgroundTaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public BackgroundTaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
        AssetsActivity a = (AssetsActivity)target;
        try {
            // Listing can throw, and both outcomes are delivered with runOnUiThread, so the list
            // or the toast always reaches the UI thread.
            ArrayList list = AssetsActivity.listAssets(a.projectFile);
            a.runOnUiThread(new UiTask(2, a, list));
        } catch (Exception e) {
            a.runOnUiThread(new ErrorToastRunnable(a, e, 0));
        }
        return;
        case 1:
        ((MainActivity)target).updateAds();
        return;
        case 2:
        ((ProActivity)target).refreshState();
        return;
        case 3:
        // This kind enables a view and shows a toast, so it must run on the UI thread.
        ProjectDetailActivity a2 = (ProjectDetailActivity)target;
        a2.exportButton.setEnabled(true);
        Toast.makeText(a2, "HTML package exported.", Toast.LENGTH_LONG).show();
        return;
        default:
        // Any remaining kind wraps the target in a QueuedTask with code 5 and passes it to g on
        // the target's d field.
        k0.k_2 self = (k0.k_2)target;
        QueuedTask task = new QueuedTask(5, self);
        ((l0.h_2)self.d).g(task);
        return;
        }
    }
}
