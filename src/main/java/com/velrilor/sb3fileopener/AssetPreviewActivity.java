/*
 * Shows one asset from a project file named by intent extras. Sounds get an audio panel prepared
 * on a background thread. SVG files get only a status message. Any other asset goes to a
 * DispatchTask on a background thread. onDestroy releases any MediaPlayer left in mediaPlayer.
 */
package com.velrilor.sb3fileopener;

import app.consent.AudioPreparationTask;
import app.consent.DispatchTask;
import app.consent.EdgeToEdgeActivity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

/**
 * Previews an image or sound asset of a project; SVG files are not rendered.
 */
public class AssetPreviewActivity extends EdgeToEdgeActivity {
    /**
     * Mode passed to DispatchTask for assets that are neither sound nor SVG.
     */
    public static final int DEFAULT_ZERO = 0;
    public ImageView previewImage;
    public TextView statusText;
    public LinearLayout audioPanel;
    /**
     * Released and cleared in onDestroy.
     */
    public MediaPlayer mediaPlayer;


    /**
     * Shows a status message.
     */
    public final void showStatus(String message) {
        // Visibility is set on each call, so the first message also reveals the view.
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(message);
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset_preview);

        TextView title = (TextView) findViewById(R.id.asset_title);
        TextView path = (TextView) findViewById(R.id.asset_path);
        previewImage = (ImageView) findViewById(R.id.asset_image);
        statusText = (TextView) findViewById(R.id.preview_status);
        audioPanel = (LinearLayout) findViewById(R.id.audio_panel);
        String projectPath = getIntent().getStringExtra("project_path");
        String assetName = getIntent().getStringExtra("asset_name");
        String assetType = getIntent().getStringExtra("asset_type");
        // All three extras are required; if any one is missing, a toast is shown and the screen
        // closes.
        if (projectPath == null || assetName == null || assetType == null) {
            Toast.makeText(this, "The selected asset is missing.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // The title is the part after the last slash, so "images/cat.png" gives "cat.png"; a name
        // without a slash is used whole.
        int separator = assetName.lastIndexOf('/');
        title.setText(separator >= 0 ? assetName.substring(separator + 1) : assetName);
        path.setText(assetName);
        if ("sound".equals(assetType)) {
            File projectFile = new File(projectPath);
            previewImage.setVisibility(View.GONE);
            audioPanel.setVisibility(View.VISIBLE);
            showStatus("Audio ready.");
            Button play = (Button) findViewById(R.id.play_button);
            Button pause = (Button) findViewById(R.id.pause_button);
            Button stop = (Button) findViewById(R.id.stop_button);
            // Preparation runs off the UI thread, and the three buttons are passed to the task
            // along with the project file and asset name.
            new Thread(new AudioPreparationTask(this, projectFile, assetName, play, pause, stop)).start();
            return;
        }

        File projectFile = new File(projectPath);
        // Locale.US keeps the lowercase conversion independent of the device locale, so ".SVG"
        // also matches.
        if (assetName.toLowerCase(Locale.US).endsWith(".svg")) {
            previewImage.setVisibility(View.GONE);
            showStatus("SVG preview is disabled in this first version so project SVG scripts or external references are not executed.");
            return;
        }
        // Every other asset type goes to DispatchTask on a new thread with mode 0.
        new Thread(new DispatchTask(this, projectFile, assetName, DEFAULT_ZERO)).start();
    }


    @Override
    public final void onDestroy() {
        if (mediaPlayer != null) {
            // Releasing frees the native player, and nulling the field prevents a second release.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }


}
