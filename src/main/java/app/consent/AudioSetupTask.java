/*
 * Finishes audio preview setup: stores the prepared MediaPlayer on the preview activity, shows a
 * ready status and wires the play, pause and stop buttons to PlayerControlListener kinds 0, 1 and
 * 2.
 */
package app.consent;

import android.media.MediaPlayer;
import android.widget.Button;

import com.velrilor.sb3fileopener.AssetPreviewActivity;

public final class AudioSetupTask implements Runnable {
    public final AssetPreviewActivity activity; public final MediaPlayer player; public final Button playButton; public final Button pauseButton; public final Button stopButton;

    public AudioSetupTask(AssetPreviewActivity activity, MediaPlayer player, Button playButton, Button pauseButton, Button stopButton) {
        this.activity = activity; this.player = player; this.playButton = playButton; this.pauseButton = pauseButton; this.stopButton = stopButton;
    }

    @Override
    public final void run() {
        // Set before the listeners are attached, since every click handler reads
        // activity.mediaPlayer and would fail while it is null.
        activity.mediaPlayer = player;

        activity.showStatus("Audio ready.");

        playButton.setOnClickListener(new PlayerControlListener(activity, 0));
        pauseButton.setOnClickListener(new PlayerControlListener(activity, 1));
        stopButton.setOnClickListener(new PlayerControlListener(activity, 2));
    }
}
