/*
 * Runs one of several steps chosen by kind, casting target and data per kind. Kinds 1 and 4 do
 * file work and report back through runOnUiThread, with kind 4 sending failures to kind 5 of this
 * class. Kinds 0, 2, 3, 5, 6, 7 and 8 update views or show toasts, so they must run on the UI
 * thread. Kind 9 finishes a scheduler job, and the default kind schedules a delayed startup task.
 */
package app.consent;

import android.app.job.JobParameters;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.billing.CoroutineContexts;
import app.compat.AppUtils;
import app.errors.ErrorMapper;
import app.startup.AsyncHandlerFactory;
import app.startup.DelayedTask;

import com.velrilor.sb3fileopener.AssetPreviewActivity;
import com.velrilor.sb3fileopener.AssetsActivity;
import com.velrilor.sb3fileopener.PlayerActivity;
import com.velrilor.sb3fileopener.ProjectDetailActivity;
import com.velrilor.sb3fileopener.ProjectJsonActivity;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public final class UiTask implements Runnable {
    /**
     * A wrong type for a kind fails in run with a ClassCastException.
     */
    public final int kind; public final Object target; public final Object data;

    public UiTask(int kind, Object target, Object data) {
        this.kind = kind; this.target = target; this.data = data;
    }

    @Override
    public final void run() {
        switch(kind){
            case 0 -> {
                var activity = (AssetPreviewActivity) target;
                var bitmap = (Bitmap) data;

                // A null bitmap means decoding failed, so a status message is shown instead of an
                // image.
                if (bitmap == null) {
                    activity.showStatus("This image could not be decoded.");
                } else {
                    activity.previewImage.setImageBitmap(bitmap);
                }
            }

            case 1 -> {
                var sourceUri = (Uri) data;
                var activity = (AssetsActivity) target;

                try {
                    // Extraction runs on whatever thread runs this task; the count or the failure
                    // is then posted to the UI thread.
                    var count = activity.extractAssets(activity.projectFile, sourceUri);
                    activity.runOnUiThread(new ExtractedToastRunnable(activity, count));
                } catch (Exception exception) { activity.runOnUiThread(new ErrorToastRunnable(activity, exception, 1)); }
            }

            case 2 -> {
                var activity = (AssetsActivity) target;
                var assets = (ArrayList<AssetEntry>) data;

                // The full list is stored, then split by type for the counts; entries whose type
                // is neither "image" nor "sound" count toward neither total. applyFilter runs
                // last, after allAssets is set.
                activity.allAssets = assets;

                var images = new ArrayList<String>();
                var sounds = new ArrayList<String>();

                for(AssetEntry entry : assets) {
                    if ("image".equals(entry.type)) {
                        images.add(entry.name);
                    } else if ("sound".equals(entry.type)) {
                        sounds.add(entry.name);
                    }
                }

                activity.statusView.setText("Costumes and Backdrops: " + images.size() + "\nSounds: " + sounds.size() + "\n\nTap an asset below to preview it.");

                activity.applyFilter();
            }

            case 3 -> {
                var bridge = (PlayerActivity.PlayerBridge) target;
                var message = (String) data;

                // A null message is replaced by a generic load-failure text.
                if (message == null) {
                    message = "Project failed to load.";
                }

                Toast.makeText(bridge.player, message, Toast.LENGTH_LONG).show();
            }

            case 4 -> {
                var destination = (Uri) data;
                var activity = (ProjectDetailActivity) target;

                // Opens the chosen document through the content resolver; openOutputStream can
                // return null, which is turned into an IOException so it reaches the same error
                // path.
                try {
                    var stream = activity.getContentResolver().openOutputStream(destination);

                    try {
                        if (stream == null) {
                            throw new IOException("Unable to open the output file.");
                        }

                        activity.writeHtmlPackage(stream);
                        activity.runOnUiThread(new BackgroundTaskRunnable(3, activity));
                    } catch (Throwable error) {
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (Throwable closeError) {
                                error.addSuppressed(closeError);
                            }
                        }

                        throw error;
                    }

                    // Closed after the success step is posted; any exception, from opening to
                    // closing, becomes a UiTask kind 5 on the UI thread.
                    stream.close();
                } catch (Exception exception) { activity.runOnUiThread(new UiTask(5, activity, exception)); }
            }

            case 5 -> {
                var activity = (ProjectDetailActivity) target;
                var exception = (Exception) data;
                // The export button is enabled again so the export can be retried; a null
                // exception message falls back to a generic export text.
                activity.exportButton.setEnabled(true);

                Toast.makeText(activity, exception.getMessage() == null ? "Unable to export HTML package." : exception.getMessage(), Toast.LENGTH_LONG).show();
            }

            case 6 -> {
                var activity = (ProjectDetailActivity) target;
                var info = (ProjectEntry) data;

                activity.projectInfo = info;

                // DateFormat style 2 is MEDIUM for the date and 3 is SHORT for the time; loadedAt
                // is read as milliseconds.
                activity.subtitleView.setText(AppUtils.formatFileSize(activity.projectInfo.fileSize) + "\nOpened " + DateFormat.getDateTimeInstance(2, 3).format(new Date(activity.projectInfo.loadedAt)));

                // The thumbnail is decoded at a size of 360 here; on a null result, the icon view
                // keeps whatever it showed before.
                Bitmap bitmap = CoroutineContexts.decodeIcon(activity.projectInfo.file, activity.projectInfo.previewAsset, 360);

                if (bitmap != null) {
                    activity.iconView.setImageBitmap(bitmap);
                }

                activity.infoView.setText("Sprites: " + activity.projectInfo.spriteCount
                        + "\nCostumes: " + activity.projectInfo.costumeCount
                        + "\nSounds: " + activity.projectInfo.soundCount
                        + "\nBlocks: " + activity.projectInfo.blockCount
                        + "\nVariables: " + activity.projectInfo.variableCount
                        + "\nLists: " + activity.projectInfo.listCount
                        + "\nBroadcasts: " + activity.projectInfo.broadcastCount
                        + "\nProject files: " + activity.projectInfo.entryCount
                        + "\nUncompressed size: " + AppUtils.formatFileSize(activity.projectInfo.totalSize)
                        + "\nThumbnail: " + (activity.projectInfo.previewAsset == null ? "Default icon" : activity.projectInfo.previewAsset)
                        + "\nProject hash: " + activity.projectInfo.hash);

                StringBuilder builder = new StringBuilder();

                // Each warning goes on its own line with a "- " prefix, and trim drops the final
                // newline. For example, "a.png" and "b.wav" give "- a.png\n- b.wav".
                for(String warning : activity.projectInfo.warnings) {
                    builder.append("- ").append(warning).append('\n');
                }

                activity.detailView.setText(builder.toString().trim());

                // The buttons are enabled and wired only after projectInfo is set; listener kinds
                // 0 to 3 map to open, save, run and export.
                activity.openButton.setEnabled(true);
                activity.saveButton.setEnabled(true);
                activity.runButton.setEnabled(true);
                activity.exportButton.setEnabled(true);

                activity.openButton.setOnClickListener(new ProjectDetailClickListener(activity, 0));
                activity.saveButton.setOnClickListener(new ProjectDetailClickListener(activity, 1));
                activity.runButton.setOnClickListener(new ProjectDetailClickListener(activity, 2));
                activity.exportButton.setOnClickListener(new ProjectDetailClickListener(activity, 3));
                return;
            }

            case 7 -> {
                var activity = (ProjectDetailActivity) target;
                var exception = (ExportError) data;

                // The code comes from ExportError, which never holds 0; the toast shows its mapped
                // description, then the activity closes.
                Toast.makeText(activity, ErrorMapper.describeCode(exception.code) + ": " + exception.getMessage(), Toast.LENGTH_LONG).show();

                activity.finish();
                return;
            }

            case 8 -> {
                var activity = (ProjectJsonActivity) target;
                var exception = (Exception) data;

                Toast.makeText(activity, exception.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }

            case 9 -> {
                var service = (JobInfoSchedulerService) target;
                var jobParameters = (JobParameters) data;
                // wantsReschedule is false, so the job scheduler does not retry this job.
                service.jobFinished(jobParameters, false);

                return;
            }

            default -> {
                var appContext = (Context) data;

                // Starts the delayed task on the main looper after a randomized delay.
                Handler handler;
                // From API 28 (P), the handler comes from AsyncHandlerFactory; older versions use
                // a plain main-looper handler.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    handler = AsyncHandlerFactory.create(Looper.getMainLooper());
                } else {
                    handler = new Handler(Looper.getMainLooper());
                }

                Random random = new Random();
                int bound = Math.max(1000, 1);
                // Math.max(1000, 1) is 1000, so nextInt gives 0 to 999 and the delay falls between
                // 5000 and 5999 ms; e.g. a draw of 250 waits 5250 ms.
                long delay = (long)(5000 + random.nextInt(bound));
                handler.postDelayed(new DelayedTask(appContext, 0), delay);
            }
        }
    }
}
