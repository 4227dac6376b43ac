/*
 * Dialog button handler that opens the pending file in a chosen app, falling back step by step. If
 * the app has a launch intent and a file is pending, it tries a VIEW intent aimed at that package,
 * then a SEND intent carrying the file as a stream, and finally launches the app without the file.
 * With no launch intent it opens the app's store page, first through the market scheme and then
 * through the web URL, and shows an error with code 9 if neither can be handled.
 */
package app.consent;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.velrilor.sb3fileopener.MainActivity;

public final class OpenWithAppListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final AppInfo app;

    public OpenWithAppListener(MainActivity activity, AppInfo targetApp) {
        this.activity = activity;
        app = targetApp;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String packageName = app.packageName;
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, which sends the user to the store instead.
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            if (activity.pendingUri != null) {
                Intent directIntent = new Intent("android.intent.action.VIEW");
                directIntent.setPackage(packageName);
                Uri uri = activity.pendingUri;
                directIntent.setDataAndType(uri, activity.resolveMimeType(uri));
                // The flag and the grant give read access to the URI, so the target app can
                // open content it does not own.
                directIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.grantUriPermission(packageName, activity.pendingUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    activity.startActivity(directIntent);
                    return;
                } catch (ActivityNotFoundException e) {
                    // SEND carries the same URI as EXTRA_STREAM for apps that accept shares but do
                    // not handle VIEW for this type.
                    Intent sendIntent = new Intent("android.intent.action.SEND");
                    sendIntent.setPackage(packageName);
                    sendIntent.setType(activity.resolveMimeType(activity.pendingUri));
                    sendIntent.putExtra("android.intent.extra.STREAM", activity.pendingUri);
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        activity.startActivity(sendIntent);
                        return;
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
            }
            // Reached when no file is pending or both targeted intents failed; the app then opens
            // without the file.
            activity.startActivity(launchIntent);
        } else {
            String marketUrl = "market://details?id=".concat(packageName);
            String webUrl = "https://play.google.com/store/apps/details?id=".concat(packageName);
            try {
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(marketUrl)));
            } catch (ActivityNotFoundException e) {
                try {
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(webUrl)));
                } catch (ActivityNotFoundException e1) {
                    activity.showError(new ExportError("No app found to open Google Play.", 9));
                }
            }
        }
    }
}
