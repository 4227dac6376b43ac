package com.velrilor.sb3fileopener;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import app.compat.AppUtils;
import app.consent.AssetComparator;
import app.consent.AssetEntry;
import app.consent.AssetFilterClickListener;
import app.consent.BackgroundTaskRunnable;
import app.consent.EdgeToEdgeActivity;
import app.consent.PreviewClickListener;
import app.consent.SearchTextWatcher;
import app.consent.UiTask;
import app.io.AssetReader;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Lists the costumes, backdrops and sounds of a project with a type filter and a search field,
 * and extracts them all into a folder the user picks.
 */
public class AssetsActivity extends EdgeToEdgeActivity {
    public File projectFile;
    /** Every asset, as listAssets gave them; UiTask 2 sets it. */
    public ArrayList<AssetEntry> allAssets = new ArrayList<>();
    /** "all", "image" or "sound". */
    public String typeFilter = "all";
    public TextView statusView;
    public EditText searchField;
    public LinearLayout assetList;

    /** Every file entry of the .sb3 except project.json, typed by extension and sorted. */
    public static ArrayList<AssetEntry> listAssets(File sb3) throws IOException {
        ArrayList<AssetEntry> assets = new ArrayList<>();
        try (ZipFile zip = new ZipFile(sb3)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory() || "project.json".equals(entry.getName())) {
                    continue;
                }
                assets.add(new AssetEntry(entry.getName(), typeOf(entry.getName())));
            }
        }
        Collections.sort(assets, new AssetComparator());
        return assets;
    }

    private static String typeOf(String name) {
        String ext = extensionOf(name);
        return switch (ext) {
            case "png", "jpg", "jpeg", "svg", "gif", "bmp" -> "image";
            case "wav", "mp3", "ogg", "m4a", "aac", "flac" -> "sound";
            default -> "other";
        };
    }

    private static String extensionOf(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectFile = new File(getIntent().getStringExtra("project_path"));

        LinearLayout root = AppUtils.createHeaderLayout(this, "Assets", "Costumes, backdrops and sounds in this project.");

        LinearLayout statusCard = AppUtils.createCardLayout(this);
        statusView = AppUtils.createTextView(this, "Loading assets...");
        statusCard.addView(statusView);
        root.addView(statusCard);

        Button extract = new Button(this);
        extract.setText("Extract");
        extract.setAllCaps(false);
        extract.setOnClickListener(new AssetFilterClickListener(this, 0));
        LinearLayout.LayoutParams extractParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        extractParams.setMargins(0, AppUtils.dpToPx(this, 10), 0, 0);
        root.addView(extract, extractParams);

        LinearLayout filters = new LinearLayout(this);
        filters.setOrientation(LinearLayout.HORIZONTAL);
        addFilterButton(filters, "All", 1);
        addFilterButton(filters, "Images", 2);
        addFilterButton(filters, "Sounds", 3);
        root.addView(filters, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

        searchField = new EditText(this);
        searchField.setHint("Search assets");
        searchField.setSingleLine(true);
        searchField.addTextChangedListener(new SearchTextWatcher(this));
        root.addView(searchField, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

        assetList = AppUtils.createCardLayout(this);
        root.addView(assetList);

        new Thread(new BackgroundTaskRunnable(0, this)).start();
    }

    private void addFilterButton(LinearLayout row, String text, int action) {
        Button button = new Button(this);
        button.setText(text);
        button.setAllCaps(false);
        button.setOnClickListener(new AssetFilterClickListener(this, action));
        row.addView(button, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1.0F));
    }

    /** Rebuilds the visible rows from allAssets by typeFilter and the search text (any case). */
    public final void applyFilter() {
        String query = searchField.getText().toString().trim().toLowerCase(Locale.US);
        assetList.removeAllViews();
        for (AssetEntry entry : allAssets) {
            if (!"all".equals(typeFilter) && !typeFilter.equals(entry.type)) {
                continue;
            }
            if (!entry.name.toLowerCase(Locale.US).contains(query)) {
                continue;
            }
            boolean image = "image".equals(entry.type);
            boolean sound = "sound".equals(entry.type);
            assetList.addView(AppUtils.createListItem(this, entry.name,
                    image ? "Image" : sound ? "Sound" : "Other file",
                    image ? android.R.drawable.ic_menu_gallery : sound ? android.R.drawable.ic_media_play : android.R.drawable.ic_menu_agenda,
                    new PreviewClickListener(this, entry, 0)));
        }
        if (assetList.getChildCount() == 0) {
            assetList.addView(AppUtils.createTextView(this, "No matching assets."));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 2001 || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        new Thread(new UiTask(1, this, data.getData())).start();
    }

    /**
     * Writes every asset of the .sb3 into the picked folder as a new document and returns how
     * many were written.
     */
    public final int extractAssets(File sb3, Uri treeUri) throws IOException {
        ContentResolver resolver = getContentResolver();
        Uri folder = DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri));
        int count = 0;
        try (ZipFile zip = new ZipFile(sb3)) {
            for (AssetEntry asset : listAssets(sb3)) {
                String name = asset.name.substring(asset.name.lastIndexOf('/') + 1);
                // The type the provider itself maps the extension to, so it keeps the file name.
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensionOf(name));
                Uri document = DocumentsContract.createDocument(resolver, folder, mime == null ? "application/octet-stream" : mime, name);
                if (document == null) {
                    throw new IOException("Unable to create " + name + " in the chosen folder.");
                }
                try (InputStream in = zip.getInputStream(zip.getEntry(asset.name));
                     OutputStream out = resolver.openOutputStream(document)) {
                    if (out == null) {
                        throw new IOException("Unable to write " + name + ".");
                    }
                    AssetReader.copy(in, out);
                }
                count++;
            }
        }
        return count;
    }
}
