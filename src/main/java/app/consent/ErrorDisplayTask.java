/*
 * Posted to the UI thread after a failed asset load, this task shows the exception's message as
 * the preview status; every kind does the same.
 */
package app.consent;

import com.velrilor.sb3fileopener.AssetPreviewActivity;

public final class ErrorDisplayTask implements Runnable {
    public final int kind; public final AssetPreviewActivity activity; public final Exception error;

    public ErrorDisplayTask(AssetPreviewActivity activity, Exception error, int kind) {
        this.kind = kind; this.activity = activity; this.error = error;
    }

    @Override
    public final void run() {
        switch(kind){
            case 0 -> {
                activity.showStatus(error.getMessage());
            }
            default -> {
                activity.showStatus(error.getMessage());
            }
        }
    }
}
