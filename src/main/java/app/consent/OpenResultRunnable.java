/*
 * Delivers an import outcome on the UI thread: it does nothing once a newer request has replaced
 * token, shows the error when no opener app was found, and otherwise prompts to open path with
 * that app.
 */
package app.consent;

import com.velrilor.sb3fileopener.MainActivity;

public final class OpenResultRunnable implements Runnable {
    public final MainActivity activity;
    public final int token;
    public final AppInfo result;
    public final ExportError error;
    public final String path;

    public OpenResultRunnable(MainActivity activity, int requestId, AppInfo openerApp,
                              ExportError error, String sourceName) {
        this.activity = activity;
        token = requestId;
        result = openerApp;
        this.error = error;
        path = sourceName;
    }

    @Override
    public final void run() {
        if (token != activity.pendingRequestId) return;
        if (result == null) {
            activity.showError(error);
            return;
        }
        activity.promptOpenTool(result, path);
    }
}
