package com.velrilor.sb3fileopener;

import app.compat.AppUtils;
import app.consent.EdgeToEdgeActivity;
import app.io.AssetReader;

import android.os.Bundle;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Shows every notice file in assets/player/licenses (the build copies the player runtime's npm
 * licence files there), each as a card with its file name and text.
 */
public class LicensesActivity extends EdgeToEdgeActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = AppUtils.createHeaderLayout(this, "Open Source Licenses",
                "Notices for the player runtime and third-party packages.");

        String[] names;
        try {
            names = getAssets().list("player/licenses");
        } catch (IOException e) {
            names = null;
        }
        int shown = 0;
        if (names != null) {
            for (String name : names) {
                String text;
                try (InputStream in = getAssets().open("player/licenses/" + name)) {
                    // Copied rather than readAllBytes, which needs API 33.
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    AssetReader.copy(in, out);
                    text = new String(out.toByteArray(), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    // A folder or unreadable entry is not a notice file.
                    continue;
                }
                LinearLayout card = AppUtils.createCardLayout(this);
                card.addView(AppUtils.createTitle(this, name));
                card.addView(AppUtils.createTextView(this, text));
                root.addView(card);
                shown++;
            }
        }
        if (shown == 0) {
            // Without a build of the player assets there are no notice files to show.
            LinearLayout card = AppUtils.createCardLayout(this);
            card.addView(AppUtils.createTextView(this, "No license notices are bundled with this build."));
            root.addView(card);
        }
    }
}
