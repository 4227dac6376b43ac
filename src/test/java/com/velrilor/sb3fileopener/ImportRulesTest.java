package com.velrilor.sb3fileopener;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.compat.AppUtils;
import app.consent.ControllerProfileStore;
import app.consent.ExportError;
import app.consent.ProjectEntry;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImportRulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    static ProjectEntry entry(String name, File file, String path, long size, String hash) {
        ProjectEntry entry = new ProjectEntry();
        entry.name = name;
        entry.file = file;
        entry.path = path;
        entry.fileSize = size;
        entry.hash = hash;
        return entry;
    }

    static List<String> names(ArrayList<?> entries) {
        List<String> names = new ArrayList<>();
        for (Object entry : entries) {
            names.add(((ProjectEntry) entry).file.getName());
        }
        return names;
    }

    ControllerProfileStore store() {
        return Robolectric.buildActivity(MainActivity.class).setup().get().projectStore;
    }

    /** The cached copy's name loses reserved characters, gains .sb3, falls back when empty; content is kept. */
    @Test
    public void copyUriToCacheNamesTheCopy() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File source = TestSupport.project(folder.getRoot(), "source.sb3");
        String[][] cases = {{"dir\\a/b:c*?\"<>|", "dir_a_b_c______.sb3"}, {"  ", "project.sb3"}, {" Game.SB3 ", "Game.SB3"}};
        for (String[] names : cases) {
            File copy = AppUtils.copyUriToCache(context, Uri.fromFile(source), names[0]);
            assertEquals(new File(context.getCacheDir(), "projects"), copy.getParentFile());
            assertEquals(names[1], copy.getName().replaceFirst("^\\d+_", ""));
            assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(copy.toPath()));
        }
    }

    /** Past 250 MiB the copy stops with code 5 and leaves no file; the stream reports 250 MiB + 1 in one read. */
    @Test
    public void copyUriToCacheStopsPastTheCap() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse("content://files/huge.sb3");
        shadowOf(context.getContentResolver()).registerInputStream(uri, new InputStream() {
            @Override
            public int read() {
                return 0;
            }

            @Override
            public int read(byte[] buffer, int offset, int length) {
                return 262144001;
            }
        });
        try {
            AppUtils.copyUriToCache(context, uri, "huge.sb3");
            fail();
        } catch (ExportError error) {
            assertEquals(5, error.code);
        }
        assertEquals(0, new File(context.getCacheDir(), "projects").list().length);
    }

    /** Recents keep every field through saving, and drop duplicates by each rule and entries whose file is gone. */
    @Test
    public void recentsRoundTripDuplicatesAndMissingFiles() throws Exception {
        ControllerProfileStore store = store();
        ProjectEntry full = entry("My Game", folder.newFile("full"), "content://docs/7", 1234L, "abc");
        full.loadedAt = 5678L;
        full.previewAsset = "cat.png";
        ArrayList<ProjectEntry> saved = new ArrayList<>(List.of(full, entry("Plain", folder.newFile("plain"), "p", 1L, "h")));
        store.saveRecentProjects(saved);
        ArrayList<?> loaded = store.loadRecentProjects();
        ProjectEntry back = (ProjectEntry) loaded.get(0);
        assertEquals(List.of("My Game", full.file, "content://docs/7", 1234L, 5678L, "abc", "cat.png"),
                List.of(back.name, back.file, back.path, back.fileSize, back.loadedAt, back.hash, back.previewAsset));
        assertNull(((ProjectEntry) loaded.get(1)).previewAsset);

        File first = folder.newFile("first");
        store.saveRecentProjects(new ArrayList<>(List.of(
                entry("a", first, "p1", 1L, "h1"),
                entry("b", first, "p2", 2L, "h2"),
                entry("c", folder.newFile("sameHash"), "p3", 3L, "h1"),
                entry("d", folder.newFile("sameSource"), "p1", 4L, "h4"),
                entry("a", folder.newFile("sameSizeAndName"), "p5", 1L, "h5"),
                entry("", folder.newFile("blank1"), "", 1L, ""),
                entry("", folder.newFile("blank2"), "", 1L, ""),
                entry("g", new File(folder.getRoot(), "gone"), "p8", 8L, "h8"))));
        assertEquals(List.of("first", "blank1", "blank2"), names(store.loadRecentProjects()));
    }

    /** An import puts the new project first, drops its older copy and keeps at most 8 recents. */
    @Test
    public void importKeepsEightRecents() throws Exception {
        File project = TestSupport.project(folder.getRoot(), "Game.sb3");
        ArrayList<ProjectEntry> old = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            old.add(entry("old" + i, folder.newFile("old" + i), i == 3 ? Uri.fromFile(project).toString() : "p" + i, i, "h" + i));
        }
        store().saveRecentProjects(old);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(project))).setup().get();
        TestSupport.idleUntil(() -> shadowOf(activity).getNextStartedActivity() != null);
        List<String> names = names(activity.projectStore.loadRecentProjects());
        assertEquals(8, names.size());
        assertEquals("Game.sb3", names.get(0).replaceFirst("^\\d+_", ""));
        assertEquals(List.of("old0", "old1", "old2", "old4", "old5", "old6", "old7"), names.subList(1, 8));
    }
}
