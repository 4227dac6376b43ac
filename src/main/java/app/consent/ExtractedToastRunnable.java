/*
 * Shows a long toast with the number of extracted assets, exactly as passed; a count of 3 gives
 * "Extracted 3 assets.".
 */
package app.consent;

import android.widget.Toast;

import com.velrilor.sb3fileopener.AssetsActivity;

public final class ExtractedToastRunnable implements Runnable {
    public final AssetsActivity activity;
    public final int count;

    public ExtractedToastRunnable(AssetsActivity activity, int count) {
        this.activity = activity;
        this.count = count;
    }

    @Override
    public final void run() {
        Toast.makeText(activity, "Extracted " + count + " assets.", Toast.LENGTH_LONG).show();
    }
}
