/*
 * Covers the project detail screen. It reads the given .sb3 in the background, fills its text and
 * icon views, enables its buttons and starts the player on Play. On Export it either sends free
 * users to the Pro screen or writes a ZIP to a picked document. Tests wait for exportButton to
 * become enabled as the sign that loading has finished.
 */
package com.velrilor.sb3fileopener;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import app.compat.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProjectDetailActivityTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * Kept so a test can pause and resume the activity it opened.
     */
    private ActivityController<ProjectDetailActivity> controller;

    private ProjectDetailActivity open(File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailActivity.class)
                .putExtra("project_path", file.getPath())
                .putExtra("project_name", "Game.sb3")
                .putExtra("project_source", "content://docs/Game.sb3");
        controller = Robolectric.buildActivity(ProjectDetailActivity.class, intent).setup();
        return controller.get();
    }

    /** Details fill in, the buttons enable, and Play starts the player with the project. */
    @Test
    public void showsDetailsAndPlays() throws Exception {
        File file = TestSupport.project(folder.getRoot(), "game.sb3");
        ProjectDetailActivity activity = open(file);
        TestSupport.idleUntil(() -> activity.exportButton.isEnabled());
        // The subtitle begins with the formatted file size, then a line starting "Opened ".
        assertTrue(activity.subtitleView.getText().toString().startsWith(AppUtils.formatFileSize(file.length()) + "\nOpened "));
        String info = activity.infoView.getText().toString();
        // The counts expected for TestSupport's sample project.
        assertTrue(info, info.startsWith("Sprites: 1\nCostumes: 2\nSounds: 1\nBlocks: 2\nVariables: 1\nLists: 1\nBroadcasts: 0\nProject files: 4"));
        assertTrue(info, info.endsWith("Thumbnail: stage.png\nProject hash: " + AppUtils.sha256Hex(file)));
        // The icon is a decoded bitmap, 4 pixels wide for the sample project.
        assertEquals(4, ((BitmapDrawable) activity.iconView.getDrawable()).getBitmap().getWidth());
        assertEquals("- Standard Scratch 3 project structure detected.", activity.detailView.getText().toString());
        assertTrue(activity.saveButton.isEnabled() && activity.runButton.isEnabled());
        activity.openButton.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(file.getPath(), play.getStringExtra("project_path"));
        assertEquals("Game.sb3", play.getStringExtra("project_name"));
        // The player receives the same SHA-256 hex hash shown in the info text; the player tests
        // key saved settings by this hash.
        assertEquals(AppUtils.sha256Hex(file), play.getStringExtra("project_hash"));
        // Play disables itself after starting the player, so a second tap cannot start another
        // player; resuming the screen enables it again.
        assertFalse(activity.openButton.isEnabled());
        controller.pause().resume();
        assertTrue(activity.openButton.isEnabled());
    }

    /** A file that is not a ZIP closes the screen with the coded error. */
    @Test
    public void brokenFileCloses() throws Exception {
        File file = folder.newFile("broken.sb3");
        Files.write(file.toPath(), "not a zip".getBytes("UTF-8"));
        ProjectDetailActivity activity = open(file);
        // Loading fails in the background, so the test polls until the screen finishes.
        TestSupport.idleUntil(activity::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Not a ZIP file: "));
    }

    /** A free user's Export opens the Pro screen. */
    @Test
    public void freeExportOpensPro() throws Exception {
        ProjectDetailActivity activity = open(TestSupport.project(folder.getRoot(), "game.sb3"));
        TestSupport.idleUntil(() -> activity.exportButton.isEnabled());
        activity.exportButton.performClick();
        // Free users never reach the document picker.
        assertEquals(ProActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** With Pro, Export writes a ZIP of every player page file and the project. */
    @Test
    public void proExportWritesPackage() throws Exception {
        TestSupport.becomePro();
        File project = TestSupport.project(folder.getRoot(), "game.sb3");
        ProjectDetailActivity activity = open(project);
        TestSupport.idleUntil(() -> activity.exportButton.isEnabled());
        activity.exportButton.performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.getAction());
        // The suggested name is the display name without .sb3, followed by _html_player.zip.
        assertEquals("Game_html_player.zip", request.getStringExtra(Intent.EXTRA_TITLE));
        File out = new File(folder.getRoot(), "out.zip");
        Uri target = Uri.parse("content://docs/out.zip");
        // The shadow content resolver hands out this stream for the URI, so whatever the activity
        // writes there lands in out.zip.
        shadowOf(activity.getContentResolver()).registerOutputStream(target, new FileOutputStream(out));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(target));
        // An export can outlast one idleUntil wait, so up to five waits run with their timeout
        // errors swallowed. If Export is still disabled after that, the toast check below fails
        // instead.
        for (int tries = 0; tries < 5 && !activity.exportButton.isEnabled(); tries++) {
            try {
                TestSupport.idleUntil(activity.exportButton::isEnabled);
            } catch (AssertionError slow) {
            }
        }
        assertEquals("HTML package exported.", ShadowToast.getTextOfLatestToast());
        try (ZipFile zip = new ZipFile(out)) {
            // The player page files are read from the build output, relative to the working
            // directory.
            Path player = Path.of("target/assets/player");
            try (var files = Files.walk(player)) {
                for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    // Each file must appear under its path relative to the player folder, with the
                    // same uncompressed size.
                    ZipEntry entry = zip.getEntry(player.relativize(file).toString());
                    assertTrue(file.toString(), entry != null && entry.getSize() == Files.size(file));
                }
            }
            // The project is stored as project.sb3, byte for byte.
            assertArrayEquals(Files.readAllBytes(project.toPath()), zip.getInputStream(zip.getEntry("project.sb3")).readAllBytes());
        }
    }
}
