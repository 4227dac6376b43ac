/*
 * Dispatches a view click to one of five actions chosen by mode, casting target to the type that
 * action needs: open a developer store page, copy project JSON text to the clipboard, toggle a
 * switch, run a Runnable, or finish an activity. A mode paired with the wrong kind of target
 * throws ClassCastException only when the click happens, not when the listener is built.
 */
package app.consent;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Switch;
import android.widget.Toast;

import com.velrilor.sb3fileopener.MoreToolsActivity;
import com.velrilor.sb3fileopener.ProjectJsonActivity;

public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public ActionClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0 -> ((MoreToolsActivity) target).openStoreUrl(
                "market://dev?id=0000000000000000000",
                "https://play.google.com/store/apps/dev?id=0000000000000000000"
            );
            case 1 -> {
                ProjectJsonActivity activity = (ProjectJsonActivity) target;
                // An empty jsonText only shows a toast, so empty text never replaces what is on
                // the clipboard.
                if (activity.jsonText.length() == 0) {
                    Toast.makeText(activity, "Nothing to copy yet.", Toast.LENGTH_SHORT).show();
                } else {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("project.json", activity.jsonText));
                    Toast.makeText(activity, "Copied project.json.", Toast.LENGTH_SHORT).show();
                }
            }
            case 2 -> {
                Switch sw = (Switch) target;
                sw.setChecked(!sw.isChecked());
            }
            case 3 -> ((Runnable) target).run();
            // Any mode other than 0 to 3 lands here, so target must then be an EdgeToEdgeActivity.
            default -> ((EdgeToEdgeActivity) target).finish();
        }
    }
}
