/*
 * Handles the project detail screen's buttons by mode: 0 opens the player, 1 the asset list, 2 the
 * JSON view, and any other value exports. Modes 0 to 2 pass the project file's absolute path as
 * project_path. The player launch goes through AdsManager.showInterstitialIfEligible with a
 * DispatchTask2 built around the intent. Export sends non-Pro users to ProActivity; for Pro users
 * it asks the system document picker to create a zip with a suggested name.
 */
package app.consent;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.ads.AdsManager;
import com.velrilor.sb3fileopener.AssetsActivity;
import com.velrilor.sb3fileopener.PlayerActivity;
import com.velrilor.sb3fileopener.ProActivity;
import com.velrilor.sb3fileopener.ProjectDetailActivity;
import com.velrilor.sb3fileopener.ProjectJsonActivity;

import java.util.Locale;

public final class ProjectDetailClickListener implements View.OnClickListener {
    public final ProjectDetailActivity activity;
    public final int mode;

    public ProjectDetailClickListener(ProjectDetailActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                // Disabled before the interstitial step; nothing in this listener enables it
                // again.
                activity.openButton.setEnabled(false);
                Intent intent = new Intent(activity, PlayerActivity.class);
                intent.putExtra("project_path", activity.projectInfo.file.getAbsolutePath());
                intent.putExtra("project_name", activity.projectInfo.name);
                intent.putExtra("project_hash", activity.projectInfo.hash);
                // The intent is handed to DispatchTask2 rather than started here.
                AdsManager.showInterstitialIfEligible(activity, new DispatchTask2(2, activity, intent));
                return;
            }
            case 1: {
                Intent intent = new Intent(activity, AssetsActivity.class);
                intent.putExtra("project_path", activity.projectInfo.file.getAbsolutePath());
                activity.startActivity(intent);
                return;
            }
            case 2: {
                Intent intent = new Intent(activity, ProjectJsonActivity.class);
                intent.putExtra("project_path", activity.projectInfo.file.getAbsolutePath());
                activity.startActivity(intent);
                return;
            }
            default: {
                if (!BillingManager.getInstance(activity).isProOwned()) {
                    activity.startActivity(new Intent(activity, ProActivity.class));
                    return;
                }

                ProjectEntry info = activity.projectInfo;
                if (info != null && info.file != null) {
                    Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.setType("application/zip");
                    String name = activity.projectInfo.name;
                    String fallback = "project";
                    // A null or blank name becomes "project".
                    if (name == null || name.trim().length() == 0) {
                        name = "project";
                    }

                    // The last ".sb3" is found case-insensitively anywhere in the name, and
                    // everything from it on is dropped: "Game.SB3" gives "Game", and "a.sb3.bak"
                    // gives "a".
                    int extensionIndex = name.toLowerCase(Locale.US).lastIndexOf(".sb3");
                    // The characters \ / : * ? " < > | become underscores, then surrounding
                    // whitespace is trimmed, so "My:Game.sb3" yields "My_Game".
                    String baseName = (extensionIndex >= 0 ? name.substring(0, extensionIndex) : name)
                            .replaceAll("[\\\\/:*?\"<>|]", "_").trim();
                    // A base emptied by this step, such as from ".sb3", falls back to "project",
                    // giving project_html_player.zip.
                    intent.putExtra("android.intent.extra.TITLE",
                            (baseName.length() != 0 ? baseName : fallback).concat("_html_player.zip"));
                    // The created document's result returns to the activity with request code
                    // 3001.
                    activity.startActivityForResult(intent, 3001);
                    return;
                }

                Toast.makeText(activity, "The project file is missing.", Toast.LENGTH_LONG).show();
                return;
            }
        }
    }
}
