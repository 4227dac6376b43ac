/*
 * Shows an exception's message as a long toast on the given assets activity. Both kind values
 * produce the same toast, and it must run on the UI thread, which BackgroundTaskRunnable ensures
 * through runOnUiThread.
 */
package app.consent;

import android.widget.Toast;

import com.velrilor.sb3fileopener.AssetsActivity;

public final class ErrorToastRunnable implements Runnable {
    public final int kind;
    public final AssetsActivity activity;
    public final Exception error;

    public ErrorToastRunnable(AssetsActivity activity, Exception error, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.error = error;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
        return;
        default:
        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
        return;
        }
    }
}
