/*
 * Handles the options menu of one recent project by comparing the clicked item's title: Details
 * opens the project, Browse Assets and View project.json start viewer activities with its absolute
 * path, and Remove drops it from the stored recent list. Returning true marks the click handled,
 * and an unknown title returns false.
 */
package app.consent;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.velrilor.sb3fileopener.AssetsActivity;
import com.velrilor.sb3fileopener.MainActivity;
import com.velrilor.sb3fileopener.ProjectJsonActivity;

import java.io.File;
import java.util.ArrayList;

public final class ProjectMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final MainActivity activity;
    public final ProjectEntry project;

    public ProjectMenuItemListener(MainActivity activity, ProjectEntry project) {
        this.activity = activity;
        this.project = project;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        String title = item.getTitle().toString();
        if ("Details".equals(title)) {
            activity.openProject(project);
            return true;
        }
        if ("Browse Assets".equals(title)) {
            Intent intent = new Intent(activity, AssetsActivity.class);
            intent.putExtra("project_path", project.file.getAbsolutePath());
            activity.startActivity(intent);
            return true;
        }
        if ("View project.json".equals(title)) {
            Intent intent = new Intent(activity, ProjectJsonActivity.class);
            intent.putExtra("project_path", project.file.getAbsolutePath());
            activity.startActivity(intent);
            return true;
        }
        if ("Remove".equals(title)) {
            ControllerProfileStore store = activity.projectStore;
            // Entries are matched by absolute path, so every stored entry for the same file is
            // removed, while entries with a null file are kept.
            String path = project.file.getAbsolutePath();
            if (path != null) {
                ArrayList<ProjectEntry> projects = store.loadRecentProjects();
                ArrayList<ProjectEntry> remaining = new ArrayList<>();
                for (ProjectEntry entry : projects) {
                    File entryFile = entry.file;
                    if (entryFile != null && path.equals(entryFile.getAbsolutePath())) {
                        continue;
                    }
                    remaining.add(entry);
                }
                // The filtered list replaces the stored one even when nothing matched.
                store.saveRecentProjects(remaining);
            }
            // refreshProjects runs after the save so the list on screen follows the store.
            activity.refreshProjects();
            return true;
        }
        return false;
    }
}
