/*
 * Click handler for the audio preview buttons, acting on the activity's current MediaPlayer: kind
 * 0 plays, 1 pauses, and any other kind stops.
 */
package app.consent;

import android.view.View;

import com.velrilor.sb3fileopener.AssetPreviewActivity;

public final class PlayerControlListener implements View.OnClickListener {
    public final int kind; public final AssetPreviewActivity activity;

    public PlayerControlListener(AssetPreviewActivity activity, int kind) {
        this.kind = kind; this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch(kind){
            case 0 -> activity.mediaPlayer.start();
            case 1 -> {
                if (activity.mediaPlayer.isPlaying()) {
                    activity.mediaPlayer.pause();
                }
            }
            // Stop is a pause plus a seek to 0, so the player stays usable and the next play
            // starts from the beginning.
            default -> {
                if (activity.mediaPlayer.isPlaying()) {
                    activity.mediaPlayer.pause();
                }
                activity.mediaPlayer.seekTo(0);
            }
        }
    }
}
