/*
 * Checks the screen that shows an .sb3's project.json. The JSON loads in the background, is
 * displayed pretty-printed and can be copied to the clipboard. A file without project.json gives
 * an error toast and nothing to copy. The Copy control is found by its text with
 * AssetsActivityTest.find.
 */
package com.velrilor.sb3fileopener;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProjectJsonActivityTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private ProjectJsonActivity open(File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectJsonActivity.class).putExtra("project_path", file.getPath());
        return Robolectric.buildActivity(ProjectJsonActivity.class, intent).setup().get();
    }

    /** project.json shows pretty-printed and Copy puts it on the clipboard. */
    @Test
    public void showsAndCopies() throws Exception {
        ProjectJsonActivity activity = open(TestSupport.project(folder.getRoot(), "game.sb3"));
        // jsonText is filled when loading ends, so once it is non-empty the view can be checked.
        TestSupport.idleUntil(() -> !activity.jsonText.isEmpty());
        // org.json's toString(2) indents by two spaces, and the view must match it exactly.
        String pretty = new JSONObject(TestSupport.PROJECT).toString(2);
        assertEquals(pretty, activity.jsonView.getText().toString());
        AssetsActivityTest.find(activity.findViewById(android.R.id.content), "Copy").performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(pretty, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** A file without project.json shows the error, and Copy has nothing to copy. */
    @Test
    public void missingProjectJson() throws Exception {
        // The archive holds only a.png, so project.json is missing.
        ProjectJsonActivity activity = open(TestSupport.sb3(folder.getRoot(), "other.zip", null, "a.png"));
        String error = "This file is not a valid SB3 project because project.json is missing.";
        TestSupport.idleUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        AssetsActivityTest.find(activity.findViewById(android.R.id.content), "Copy").performClick();
        assertEquals("Nothing to copy yet.", ShadowToast.getTextOfLatestToast());
    }
}
