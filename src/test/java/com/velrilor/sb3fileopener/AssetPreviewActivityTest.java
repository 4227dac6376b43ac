package com.velrilor.sb3fileopener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AssetPreviewActivityTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    File project;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        project = TestSupport.project(folder.getRoot(), "game.sb3");
    }

    private AssetPreviewActivity open(String name, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssetPreviewActivity.class)
                .putExtra("project_path", project.getPath()).putExtra("asset_name", name).putExtra("asset_type", type);
        return Robolectric.buildActivity(AssetPreviewActivity.class, intent).setup().get();
    }

    /** An image asset is decoded and shown. */
    @Test
    public void showsImage() throws Exception {
        AssetPreviewActivity activity = open("cat.png", "image");
        TestSupport.idleUntil(() -> activity.previewImage.getDrawable() != null);
        assertEquals(4, ((BitmapDrawable) activity.previewImage.getDrawable()).getBitmap().getHeight());
    }

    /** A sound is extracted and prepared; play, pause and stop drive the player. */
    @Test
    public void playsPausesAndStopsSound() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "asset_preview/pop.wav");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        AssetPreviewActivity activity = open("pop.wav", "sound");
        TestSupport.idleUntil(() -> activity.mediaPlayer != null);
        assertEquals("pop.wav", new String(java.nio.file.Files.readAllBytes(cached.toPath()), "UTF-8"));
        ShadowMediaPlayer player = shadowOf(activity.mediaPlayer);
        activity.findViewById(R.id.play_button).performClick();
        assertEquals(State.STARTED, player.getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        activity.findViewById(R.id.pause_button).performClick();
        assertEquals(State.PAUSED, player.getState());
        assertTrue(activity.mediaPlayer.getCurrentPosition() > 0);
        activity.findViewById(R.id.play_button).performClick();
        activity.findViewById(R.id.stop_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(State.PAUSED, player.getState());
        assertEquals(0, activity.mediaPlayer.getCurrentPosition());
    }

    /** SVG shows its notice instead of a preview; a missing extra closes the screen. */
    @Test
    public void svgNoticeAndMissingExtra() {
        AssetPreviewActivity svg = open("costume.SVG", "image");
        assertEquals(View.GONE, svg.previewImage.getVisibility());
        assertTrue(svg.statusText.getText().toString().startsWith("SVG preview is disabled"));
        AssetPreviewActivity missing = open("cat.png", null);
        assertTrue(missing.isFinishing());
        assertEquals("The selected asset is missing.", ShadowToast.getTextOfLatestToast());
    }
}
