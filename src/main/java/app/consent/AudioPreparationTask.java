/*
 * Prepares a MediaPlayer for an audio asset with blocking calls and posts the outcome to the UI
 * thread through the activity. AssetReader first extracts the asset to a file, and that file's
 * path becomes the data source. After prepare(), the player and the three buttons go to
 * AudioSetupTask.
 */
package app.consent;

import android.media.MediaPlayer;
import android.widget.Button;

import app.io.AssetReader;
import com.velrilor.sb3fileopener.AssetPreviewActivity;

import java.io.File;

public final class AudioPreparationTask implements Runnable {
    public final AssetPreviewActivity activity;
    public final File file;
    public final String fileName;
    public final Button primaryButton;
    public final Button secondaryButton;
    public final Button tertiaryButton;

    public AudioPreparationTask(AssetPreviewActivity activity, File file, String fileName, Button primaryButton,
            Button secondaryButton, Button tertiaryButton) {
        this.activity = activity;
        this.file = file;
        this.fileName = fileName;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.tertiaryButton = tertiaryButton;
    }

    @Override
    public final void run() {
        // Declared outside the try so the catch can release a player created before the failure.
        MediaPlayer player = null;
        try {
            // Failure to extract the asset, set the source or prepare the player all end in
            // ErrorDisplayTask, after a player already made is released.
            File audioFile = AssetReader.extractAsset(activity, this.file, this.fileName);
            player = new MediaPlayer();
            player.setDataSource(audioFile.getAbsolutePath());
            player.prepare();
            // On success the prepared player is handed over unreleased; AudioSetupTask receives it
            // along with the buttons.
            activity.runOnUiThread(new AudioSetupTask(activity, player, this.primaryButton, this.secondaryButton, this.tertiaryButton));
        } catch (Exception e) {
            if (player != null) player.release();
            activity.runOnUiThread(new ErrorDisplayTask(activity, e, 1));
        }
    }
}
