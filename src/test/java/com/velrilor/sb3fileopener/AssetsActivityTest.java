package com.velrilor.sb3fileopener;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AssetsActivityTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    static File target;

    public static class FolderProvider extends DocumentsProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor queryRoots(String[] projection) { return null; }
        @Override public Cursor queryDocument(String id, String[] projection) { return null; }
        @Override public Cursor queryChildDocuments(String id, String[] projection, String order) { return null; }
        @Override public ParcelFileDescriptor openDocument(String id, String mode, CancellationSignal signal) { return null; }

        @Override
        public String createDocument(String parent, String mimeType, String name) throws FileNotFoundException {
            shadowOf(getContext().getContentResolver()).registerOutputStream(
                    DocumentsContract.buildDocumentUriUsingTree(tree(), name), new FileOutputStream(new File(target, name)));
            return name;
        }
    }

    static Uri tree() {
        return DocumentsContract.buildTreeDocumentUri("test.docs", "root");
    }

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup group && i < group.getChildCount(); i++) {
            View found = find(group.getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String rows(AssetsActivity activity) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < activity.assetList.getChildCount(); i++) {
            View row = activity.assetList.getChildAt(i);
            names.append(row instanceof ViewGroup group ? ((TextView) ((ViewGroup) group.getChildAt(1)).getChildAt(0)).getText() : "-").append(' ');
        }
        return names.toString().trim();
    }

    /** Counts, filters, search, preview and extraction into a chosen folder. */
    @Test
    public void listsFiltersPreviewsAndExtracts() throws Exception {
        File project = TestSupport.project(folder.getRoot(), "game.sb3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssetsActivity.class).putExtra("project_path", project.getPath());
        AssetsActivity activity = Robolectric.buildActivity(AssetsActivity.class, intent).setup().get();
        TestSupport.idleUntil(() -> activity.statusView.getText().toString().startsWith("Costumes"));
        assertEquals("Costumes and Backdrops: 2\nSounds: 1", activity.statusView.getText().toString().split("\n\n")[0]);
        assertEquals("cat.png stage.png pop.wav", rows(activity));
        View root = activity.findViewById(android.R.id.content);
        find(root, "Sounds").performClick();
        assertEquals("pop.wav", rows(activity));
        find(root, "Images").performClick();
        assertEquals("cat.png stage.png", rows(activity));
        activity.searchField.setText("STAGE");
        assertEquals("stage.png", rows(activity));
        find(root, "All").performClick();
        activity.searchField.setText("");
        assertEquals("cat.png stage.png pop.wav", rows(activity));

        ((View) find(activity.assetList, "pop.wav").getParent().getParent()).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(AssetPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(project.getPath(), preview.getStringExtra("project_path"));
        assertEquals("pop.wav", preview.getStringExtra("asset_name"));
        assertEquals("sound", preview.getStringExtra("asset_type"));

        ProviderInfo info = new ProviderInfo();
        info.authority = "test.docs";
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = info.writePermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(FolderProvider.class).create(info);
        target = folder.newFolder("out");
        find(root, "Extract").performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(tree()));
        TestSupport.idleUntil(() -> "Extracted 3 assets.".equals(ShadowToast.getTextOfLatestToast()));
        try (ZipFile zip = new ZipFile(project)) {
            for (String name : new String[] {"stage.png", "cat.png", "pop.wav"}) {
                assertArrayEquals(zip.getInputStream(zip.getEntry(name)).readAllBytes(), Files.readAllBytes(new File(target, name).toPath()));
            }
        }
    }
}
