/*
 * Builds the detail screen for one .sb3 project from the path, name and source passed in the
 * intent, then hands loading to a worker thread while every action button waits disabled. The
 * loaded ProjectEntry is kept in projectInfo, which onResume reads to decide whether Play may be
 * re-enabled and which writeHtmlPackage reads for the project file. An export target chosen by the
 * user comes back through onActivityResult and is written on another thread. The HTML package is a
 * ZIP of the bundled player assets plus the project, walked recursively from the asset tree.
 */
package com.velrilor.sb3fileopener;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import app.compat.AppUtils;
import app.consent.EdgeToEdgeActivity;
import app.consent.ExportProjectTask;
import app.consent.ProjectEntry;
import app.consent.UiTask;
import app.consent.WrappedOutputStream;
import app.io.AssetReader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Details of one project. ExportProjectTask reads it on a worker thread; UiTask 6 fills the views
 * and enables the buttons, UiTask 7 closes the screen with the error.
 */
public class ProjectDetailActivity extends EdgeToEdgeActivity {
    /**
     * Stays null until the project has been read; onResume treats null as not loaded yet, and
     * writeHtmlPackage dereferences it, so it must only run after loading.
     */
    public ProjectEntry projectInfo;
    public TextView subtitleView;
    public ImageView iconView;
    public TextView infoView;
    public TextView detailView;
    public Button openButton;
    public Button saveButton;
    public Button runButton;
    public Button exportButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each extra may be absent; only a missing name is handled here, by falling back to the
        // "Project Details" title.
        String path = getIntent().getStringExtra("project_path");
        String name = getIntent().getStringExtra("project_name");
        String source = getIntent().getStringExtra("project_source");

        LinearLayout root = AppUtils.createHeaderLayout(this, name == null ? "Project Details" : name, "");

        LinearLayout header = AppUtils.createCardLayout(this);
        header.setGravity(Gravity.CENTER_HORIZONTAL);
        iconView = new ImageView(this);
        iconView.setBackgroundResource(R.drawable.preview_bg);
        iconView.setImageResource(R.drawable.header_icon);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconView.setContentDescription("Project thumbnail");
        // 4:3 like the Scratch stage.
        header.addView(iconView, new LinearLayout.LayoutParams(AppUtils.dpToPx(this, 160), AppUtils.dpToPx(this, 120)));
        subtitleView = AppUtils.createTextView(this, "Loading project...");
        subtitleView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        subtitleParams.setMargins(0, AppUtils.dpToPx(this, 10), 0, 0);
        header.addView(subtitleView, subtitleParams);
        root.addView(header);

        // All four stay disabled until UiTask 6 has the project and sets their listeners.
        LinearLayout firstRow = addButtonRow(root);
        openButton = addButton(firstRow, "Play");
        saveButton = addButton(firstRow, "Assets");
        LinearLayout secondRow = addButtonRow(root);
        runButton = addButton(secondRow, "project.json");
        exportButton = addButton(secondRow, "Export");

        addSection(root, "Project Information");
        infoView = AppUtils.createTextView(this, "");
        addCard(root, infoView);
        addSection(root, "Compatibility Notes");
        detailView = AppUtils.createTextView(this, "");
        addCard(root, detailView);

        // Loading runs off the main thread so a large project does not block drawing; the views
        // built above must already exist because the task's result fills them.
        new Thread(new ExportProjectTask(this, path, name, source)).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Play disables itself before the ad step; coming back from the player makes it usable.
        if (projectInfo != null) {
            openButton.setEnabled(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 3001 with RESULT_OK and a data intent is handled; any other or cancelled
        // result returns without touching the Export button.
        if (requestCode != 3001 || resultCode != RESULT_OK || data == null) {
            return;
        }
        Uri target = data.getData();
        if (target == null) {
            return;
        }
        // UiTask 5 or BackgroundTaskRunnable 3 enables it again when the export ends.
        exportButton.setEnabled(false);
        // The write runs on its own thread with the chosen Uri; the button stays disabled
        // meanwhile so a second export cannot start on top of it.
        new Thread(new UiTask(4, this, target)).start();
    }

    /**
     * Writes a ZIP of every file under assets/player (the page and its runtime) at its relative
     * path, plus the project as project.sb3 beside index.html. The caller closes out.
     */
    public final void writeHtmlPackage(OutputStream out) throws IOException {
        // One ZipOutputStream carries every entry; all file contents reach it through entryStream,
        // never by writing to zip directly.
        ZipOutputStream zip = new ZipOutputStream(out);
        // Mode 0 forwards writes into the current entry; its close() leaves the ZIP open.
        WrappedOutputStream entryStream = new WrappedOutputStream(zip, 0);
        addPlayerFiles(zip, entryStream, "player", "");
        zip.putNextEntry(new ZipEntry("project.sb3"));
        try (InputStream in = new FileInputStream(projectInfo.file)) {
            AssetReader.copy(in, entryStream);
        }
        zip.closeEntry();
        // finish() writes the ZIP's central directory without closing out, so the caller still
        // owns and closes the stream; flush() then pushes buffered bytes through to it.
        zip.finish();
        zip.flush();
    }

    private void addPlayerFiles(ZipOutputStream zip, OutputStream entryStream, String assetDir, String prefix) throws IOException {
        // Recursion example: with assetDir "player" and a child folder "lib" holding "a.js", the
        // call recurses with assetDir "player/lib" and prefix "lib/", and the file lands in the
        // ZIP as "lib/a.js".
        String[] children = getAssets().list(assetDir);
        if (children == null) {
            return;
        }
        for (String child : children) {
            String assetPath = assetDir + "/" + child;
            String[] grandChildren = getAssets().list(assetPath);
            // list() gives nothing for a file, so only folders with content are descended into.
            if (grandChildren != null && grandChildren.length > 0) {
                addPlayerFiles(zip, entryStream, assetPath, prefix + child + "/");
                continue;
            }
            // The entry name is the path relative to the top assetDir, so the top folder name
            // itself never appears in the archive.
            zip.putNextEntry(new ZipEntry(prefix + child));
            try (InputStream in = getAssets().open(assetPath)) {
                AssetReader.copy(in, entryStream);
            }
            zip.closeEntry();
        }
    }

    private LinearLayout addButtonRow(LinearLayout root) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        params.setMargins(0, AppUtils.dpToPx(this, 10), 0, 0);
        root.addView(row, params);
        return row;
    }

    private Button addButton(LinearLayout row, String text) {
        Button button = new Button(this);
        button.setText(text);
        button.setAllCaps(false);
        button.setEnabled(false);
        // Width 0 with weight 1.0 splits the row equally: the two buttons in each row take half
        // the width each, whatever their labels.
        row.addView(button, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1.0F));
        return button;
    }

    private void addSection(LinearLayout root, String title) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        params.setMargins(0, AppUtils.dpToPx(this, 22), 0, 0);
        root.addView(AppUtils.createTitle(this, title), params);
    }

    private void addCard(LinearLayout root, TextView text) {
        LinearLayout card = AppUtils.createCardLayout(this);
        card.addView(text);
        root.addView(card);
    }
}
