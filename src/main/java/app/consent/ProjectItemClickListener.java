/*
 * Click handler for one recent-project row: mode 0 plays the project, and any other mode opens its
 * options menu, whose choices ProjectMenuItemListener handles.
 */
package app.consent;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import com.velrilor.sb3fileopener.MainActivity;
import com.velrilor.sb3fileopener.PlayerActivity;
import app.ads.AdsManager;

public final class ProjectItemClickListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;
    public final ImageButton button;
    public final ProjectEntry project;

    public ProjectItemClickListener(MainActivity activity, ImageButton button, ProjectEntry project, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.button = button;
        this.project = project;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0 -> {
                // The button is disabled first so repeated taps cannot queue the player launch
                // twice.
                button.setEnabled(false);
                Intent intent = new Intent(activity, PlayerActivity.class);
                intent.putExtra("project_path", project.file.getAbsolutePath());
                intent.putExtra("project_name", project.name);
                intent.putExtra("project_hash", project.hash);
                // The intent is not started here; it is handed with the activity to a
                // DispatchTask2 that is passed to showInterstitialIfEligible.
                AdsManager.showInterstitialIfEligible(
                    activity,
                    new DispatchTask2(1, activity, intent)
                );
            }
            default -> {
                PopupMenu menu = new PopupMenu(activity, button);
                // These four titles must match the strings ProjectMenuItemListener compares
                // against, since it dispatches on the title text.
                menu.getMenu().add("Details");
                menu.getMenu().add("Browse Assets");
                menu.getMenu().add("View project.json");
                menu.getMenu().add("Remove");
                menu.setOnMenuItemClickListener(new ProjectMenuItemListener(activity, project));
                menu.show();
            }
        }
    }
}
