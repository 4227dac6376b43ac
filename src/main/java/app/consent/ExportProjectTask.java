/*
 * Gathers project information for the file at filePath through AdsManager.readProjectInfo and
 * posts UiTask 6 with it to the UI thread; any exception is mapped by ErrorMapper to an
 * ExportError and posted as UiTask 7 instead.
 */
package app.consent;

import app.ads.AdsManager;
import com.velrilor.sb3fileopener.ProjectDetailActivity;
import app.errors.ErrorMapper;

import java.io.File;

public final class ExportProjectTask implements Runnable {
    public final ProjectDetailActivity activity;
    public final String filePath;
    public final String projectName;
    public final String description;

    public ExportProjectTask(ProjectDetailActivity activity, String filePath, String projectName, String description) {
        this.activity = activity;
        this.filePath = filePath;
        this.projectName = projectName;
        this.description = description;
    }

    @Override
    public final void run() {
        try {
            File file = new File(filePath);
            String projectName = this.projectName;
            // A null name falls back to "Project" and a null description to an empty string before
            // the read.
            if (projectName == null) {
                projectName = "Project";
            }
            ProjectEntry info = AdsManager.readProjectInfo(file, projectName, description == null ? "" : description);
            activity.runOnUiThread(new UiTask(6, activity, info));
        } catch (Exception e) {
            ExportError error = ErrorMapper.fromException(e);
            activity.runOnUiThread(new UiTask(7, activity, error));
        }
    }
}
