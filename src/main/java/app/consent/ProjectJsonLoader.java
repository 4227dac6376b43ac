package app.consent;

import com.velrilor.sb3fileopener.ProjectJsonActivity;

import java.io.File;

import org.json.JSONObject;

/** Mode 0 reads and pretty-prints project JSON off the UI thread; other modes show the result. */
public final class ProjectJsonLoader implements Runnable {
    public final int mode;
    public final ProjectJsonActivity activity;
    public final String text;

    public ProjectJsonLoader(ProjectJsonActivity activity, String text, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        // In mode 0 the text is a file path; in other modes it is the text to display.
        switch (this.mode) {
            case 0: {
                try {
                    String json = ProjectJsonActivity.readProjectJson(new File(text));
                    // Indents by two spaces. Unreadable or invalid JSON throws and is posted as
                    // UiTask 8.
                    String formatted = new JSONObject(json).toString(2);
                    // Mode 1 reuses this class to deliver the formatted text on the UI thread.
                    activity.runOnUiThread(new ProjectJsonLoader(activity, formatted, 1));
                } catch (Exception e) {
                    activity.runOnUiThread(new UiTask(8, activity, e));
                }
                return;
            }
            default: {
                // jsonText is set along with the view, so both hold the same text.
                activity.jsonText = text;
                activity.jsonView.setText(text);
                return;
            }
        }
    }
}
