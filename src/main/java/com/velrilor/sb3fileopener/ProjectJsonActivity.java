/*
 * Displays a project's project.json in a selectable monospace view, loaded on a worker thread so
 * the main thread never reads the ZIP. readProjectJson opens the .sb3 as a ZIP, finds the root
 * entry and delegates the actual read; ProjectJsonLoader fills jsonView and jsonText once it has
 * the text.
 */
package com.velrilor.sb3fileopener;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import app.ads.AdsManager;
import app.compat.AppUtils;
import app.consent.ActionClickListener;
import app.consent.EdgeToEdgeActivity;
import app.consent.ExportError;
import app.consent.ProjectJsonLoader;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Shows a project's project.json pretty-printed, with a Copy button. */
public class ProjectJsonActivity extends EdgeToEdgeActivity {
    /** Empty until ProjectJsonLoader delivers the text; Copy checks it. */
    public String jsonText = "";
    /**
     * Starts with a loading message until the loader replaces it with the formatted JSON.
     */
    public TextView jsonView;

    /** Reads the root project.json of a .sb3, with the same size cap as the import check. */
    public static String readProjectJson(File file) throws ExportError, IOException {
        // Try-with-resources closes the ZipFile after the entry is read, including when
        // ExportError is thrown for a missing entry.
        try (ZipFile zip = new ZipFile(file)) {
            ZipEntry entry = zip.getEntry("project.json");
            if (entry == null) {
                // getEntry matches the exact name, so a project.json nested in a folder counts as
                // missing.
                throw new ExportError("This file is not a valid SB3 project because project.json is missing.", 3);
            }
            return AdsManager.readProjectJson(zip, entry);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = AppUtils.createHeaderLayout(this, "project.json", "The project's data, formatted for reading.");

        Button copy = new Button(this);
        copy.setText("Copy");
        copy.setAllCaps(false);
        copy.setOnClickListener(new ActionClickListener(1, this));
        LinearLayout.LayoutParams copyParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        copyParams.setMargins(0, AppUtils.dpToPx(this, 10), 0, 0);
        root.addView(copy, copyParams);

        LinearLayout card = AppUtils.createCardLayout(this);
        jsonView = AppUtils.createTextView(this, "Loading project.json...");
        jsonView.setTypeface(Typeface.MONOSPACE);
        jsonView.setTextSize(12.0F);
        jsonView.setTextIsSelectable(true);
        card.addView(jsonView);
        root.addView(card);

        // The project path comes straight from the intent; a missing extra is passed on as null to
        // the loader.
        new Thread(new ProjectJsonLoader(this, getIntent().getStringExtra("project_path"), 0)).start();
    }
}
