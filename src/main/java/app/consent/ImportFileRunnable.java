/*
 * Imports a picked file in steps and posts each result to the UI thread, tagged with the request
 * id held in token. Mode 1 does the blocking work and uses runOnUiThread for every UI update. It
 * reads the file name and, if an opener app matches, prompts for it; otherwise it copies the file
 * to cache, validates it as a project, puts it at the head of the recent list and posts mode 0.
 * Mode 0 hides progress and opens the project, but only while token still equals pendingRequestId,
 * so results of a superseded import are dropped. Other modes send payload on a MessageHolder
 * channel.
 */
package app.consent;

import android.net.Uri;
import android.view.View;

import com.velrilor.sb3fileopener.MainActivity;

import app.compat.AppUtils;
import app.ads.AdsManager;
import app.errors.ErrorMapper;
import app.messaging.MessageHolder;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.zip.ZipFile;

public final class ImportFileRunnable implements Runnable {
    public final int mode;
    public final Object target;
    public final int token;
    public final Object payload;

    public ImportFileRunnable(int requestId, int mode, Object target, Object payload) {
        this.mode = mode;
        this.target = target;
        token = requestId;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0 -> {
                MainActivity activity = (MainActivity) target;
                // Views are hidden and the open button re-enabled only for the current request, so
                // a stale result cannot undo the progress display of a newer import.
                if (token == activity.pendingRequestId) {
                    activity.progressBar.setVisibility(View.GONE);
                    activity.progressTitle.setVisibility(View.GONE);
                    activity.progressMessage.setVisibility(View.GONE);
                    activity.openButton.setEnabled(true);
                    activity.openProject((ProjectEntry) payload);
                }
            }
            case 1 -> {
                Uri uri = (Uri) payload;
                MainActivity activity = (MainActivity) target;
                // Both are declared outside the try so the catch block can use whatever was
                // reached before the failure; each stays null if its step never ran.
                String fileName = null;
                File cacheFile = null;
                try {
                    activity.runOnUiThread(new MainTaskRunnable(activity, token, "Reading File Name",
                            "Reading metadata from the file provider."));
                    fileName = AppUtils.getFileName(activity, uri);
                    // A non-null match skips copying and validation; the user is instead prompted
                    // to open the file with that app.
                    AppInfo matchedApp = MainActivity.findOpenerApp(fileName);
                    if (matchedApp == null) {
                        activity.runOnUiThread(new MainTaskRunnable(activity, token, "Copying Project",
                                "Copying the project into private app cache so it can be opened reliably."));
                        cacheFile = AppUtils.copyUriToCache(activity, uri, fileName);
                        activity.runOnUiThread(new MainTaskRunnable(activity, token, "Validating SB3",
                                "Checking ZIP structure, project.json, paths, and size limits."));
                        ProjectEntry project = AdsManager.readProjectInfo(cacheFile, fileName, uri.toString());
                        ControllerProfileStore store = activity.projectStore;
                        ArrayList<ProjectEntry> projects = store.loadRecentProjects();
                        // The new project goes first, then older entries that are not the same
                        // project, with the size checked after each one so the list never exceeds
                        // 8: with 10 stored entries of which one is a duplicate, the list holds
                        // the new project plus the first 7 distinct older ones.
                        ArrayList<ProjectEntry> updated = new ArrayList<>();
                        updated.add(project);
                        for (ProjectEntry entry : projects) {
                            if (!ControllerProfileStore.isSameProject(project, entry)) {
                                updated.add(entry);
                            }
                            if (updated.size() >= 8) {
                                break;
                            }
                        }
                        store.saveRecentProjects(updated);
                        // The return skips the prompt below; opening happens in mode 0 on the UI
                        // thread.
                        activity.runOnUiThread(new ImportFileRunnable(token, 0, activity, project));
                        return;
                    }
                    activity.runOnUiThread(new MainTaskRunnable(activity, token, matchedApp, fileName));
                } catch (Exception e) {
                    ExportError error = ErrorMapper.fromException(e);
                    // fileName is still null here if the failure came from reading the name.
                    AppInfo matchedApp = MainActivity.findOpenerApp(fileName);
                    if (matchedApp == null) {
                        AppInfo fallbackApp = null;
                        // A readable ZIP that failed validation is offered to another tool,
                        // chosen by whether it carries a JAR manifest
                        checkArchive: {
                            // Only error code 3 with a cached copy gets a fallback app; any other
                            // failure leaves matchedApp null, so OpenResultRunnable shows the
                            // error.
                            if (error.code == 3 && cacheFile != null) {
                                try {
                                    // If the copy cannot be opened as a ZIP, the labelled break
                                    // leaves fallbackApp null.
                                    new ZipFile(cacheFile).close();
                                } catch (Exception ignored) {
                                    break checkArchive;
                                }
                                // A failure while reading the entries leaves hasManifest false, so
                                // ARCHIVE_OPENER is chosen.
                                boolean hasManifest = false;
                                try {
                                    boolean found;
                                    try (ZipFile archive = new ZipFile(cacheFile)) {
                                        found = archive.getEntry("META-INF/MANIFEST.MF") != null;
                                    }
                                    hasManifest = found;
                                } catch (Exception ignored) {
                                }
                                fallbackApp = hasManifest ? MainActivity.JAR_OPENER : MainActivity.ARCHIVE_OPENER;
                            }
                        }
                        matchedApp = fallbackApp;
                    }
                    // With a null matchedApp, OpenResultRunnable shows error; otherwise it prompts
                    // for the matched or fallback app.
                    activity.runOnUiThread(new OpenResultRunnable(activity, token, matchedApp, error, fileName));
                }
            }
            // payload must be Serializable here, and token is passed as the first argument of
            // send.
            default -> ((MessageHolder) target).channel.send(token, (Serializable) payload);
        }
    }
}
