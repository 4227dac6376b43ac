/*
 * Maps MainActivity button clicks, chosen by mode, to screen actions: clearing recent projects
 * behind a confirm dialog, picking or importing a document, switching tabs, launching other
 * activities, opening a help link, and showing the privacy options form. Modes 1 and 13 both open
 * the picker, modes 2 and 7 both start importing pendingUri, and modes 4 and any value above 13
 * both show tab 1.
 */
package app.consent;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.velrilor.sb3fileopener.AboutActivity;
import com.velrilor.sb3fileopener.MainActivity;
import com.velrilor.sb3fileopener.MoreToolsActivity;
import com.velrilor.sb3fileopener.ProActivity;
import com.velrilor.sb3fileopener.SettingsActivity;
import com.google.android.gms.internal.consent_sdk.C0_2;
import com.google.android.gms.internal.consent_sdk.D_2;
import com.google.android.gms.internal.consent_sdk.E_2;
import com.google.android.gms.internal.consent_sdk.Z0_2;
import com.google.android.gms.internal.consent_sdk.b_2;
import com.google.android.gms.internal.consent_sdk.c3;
import com.google.android.gms.internal.consent_sdk.h_2;
import com.google.android.gms.internal.consent_sdk.k_2;
import com.google.android.gms.internal.consent_sdk.m_2;
import com.google.android.gms.internal.consent_sdk.o_2;
import app.update.InfoUpdateTask;

public final class MainButtonClickListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;

    public MainButtonClickListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0 -> {
                // The list is cleared only from the positive button through ConfirmDialogListener
                // mode 0; Cancel has a null listener and just closes the dialog.
                new AlertDialog.Builder(activity)
                    .setTitle("Clear recent projects?")
                    .setMessage("This only removes projects from the recent list. It will not delete your original SB3 files.")
                    .setPositiveButton("Clear All", new ConfirmDialogListener(activity, 0))
                    .setNegativeButton("Cancel", null).show();
            }
            case 1 -> activity.openDocumentPicker();
            case 2 -> {
                Uri uri = activity.pendingUri;
                // With no pending URI the click does nothing.
                if (uri != null) {
                    activity.startImport(uri);
                }
            }
            case 3 -> activity.showTab(0);
            case 4 -> activity.showTab(1);
            case 5 -> activity.showTab(2);
            case 6 -> activity.startActivity(new Intent(activity, ProActivity.class));
            case 7 -> {
                Uri uri = activity.pendingUri;
                if (uri != null) {
                    activity.startImport(uri);
                }
            }
            case 8 -> activity.startActivity(new Intent(activity, SettingsActivity.class));
            case 9 -> activity.startActivity(new Intent(activity, AboutActivity.class));
            case 10 -> activity.startActivity(new Intent(activity, MoreToolsActivity.class));
            case 11 -> {
                // When no app can handle the link, an ExportError with code 9 is shown instead of
                // the uncaught exception ending the activity.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.example/SB3FileOpener.md"));
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException error) {
                    activity.showError(new ExportError(
                        "No app found to open this link.",
                        9
                    ));
                }
            }
            case 12 -> {
                // Opens the privacy options form through the consent SDK
                ConsentManager manager = activity.consentManager;
                // The form path runs only while the activity is neither finishing nor destroyed
                // and consentInformation.b() returns 3; otherwise the click does nothing.
                if (!activity.isFinishing() && !activity.isDestroyed() && manager.consentInformation.b() == 3) {
                    ConsentErrorHandler listener = new ConsentErrorHandler(manager, 1);
                    o_2 formCache = (o_2) ((c3) b_2.p(activity).e).c();
                    E_2.a();
                    Z0_2 consentInfo = (Z0_2) ((c3) b_2.p(activity).h).c();
                    // Each outcome below reports to listener by posting an m_2 built with it and
                    // its own code: 0 when consentInfo is null, 2 when consentInfo.b() is 2, 3
                    // when formCache holds no form, and 1 in the final branch; only a present form
                    // is shown directly through form.a.
                    if (consentInfo == null) {
                        E_2.a.post(new m_2(listener, 0));
                    } else if (consentInfo.c.c.get() != null || consentInfo.b() == 2) {
                        if (consentInfo.b() == 2) {
                            E_2.a.post(new m_2(listener, 2));
                        } else {
                            k_2 form = (k_2) formCache.d.get();
                            if (form == null) {
                                E_2.a.post(new m_2(listener, 3));
                            } else {
                                form.a(activity, listener);
                                // h_2 is queued only after form.a has returned, so it runs after
                                // the form was handed the activity and listener.
                                formCache.b.execute(new h_2(1, formCache));
                            }
                        }
                    } else {
                        E_2.a.post(new m_2(listener, 1));
                        if (consentInfo.d()) {
                            boolean retryInProgress;
                            // The flag h is read under the lock consentInfo.e, so the read is
                            // ordered with any write made under that same lock.
                            synchronized (consentInfo.e) {
                                retryInProgress = consentInfo.h;
                            }
                            if (!retryInProgress) {
                                // c(true) is called before the task is queued, and the return
                                // skips the warning, so the log line appears only when no retry is
                                // started.
                                consentInfo.c(true);
                                C0_2 updateListener = new C0_2(consentInfo);
                                C0_2 errorListener = new C0_2(consentInfo);
                                b_2 component = consentInfo.b;
                                InfoUpdateTask task = new InfoUpdateTask(component, activity, consentInfo.i, updateListener, errorListener);
                                ((D_2) component.c).execute(task);
                                return;
                            }
                        }
                        // Reached when consentInfo.d() is false or the in-progress flag was
                        // already set; the message reports both values.
                        Log.w("UserMessagingPlatform",
                            "Retry request is not executed. consentInfoUpdateHasBeenCalled=" + consentInfo.d()
                            + ", retryRequestIsInProgress=" + consentInfo.e());
                    }
                }
            }
            case 13 -> activity.openDocumentPicker();
            // Any mode above 13 shows the same tab as mode 4.
            default -> activity.showTab(1);
        }
    }
}
