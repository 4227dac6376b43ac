/*
 * Drives the main screen under Robolectric. It covers imports that arrive as view intents or
 * through the document picker, the recent-projects list with its row menu and Clear All, and the
 * tab bar with its More-tab entries. Each test starts from TestSupport.reset() and builds its
 * files in a fresh temporary folder. The static helpers wait on started activities and alert
 * dialogs with TestSupport.idleUntil, because imports finish only after the click or intent that
 * starts them.
 */
package com.velrilor.sb3fileopener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * Wraps a file URI in an ACTION_VIEW intent, the same shape an "Open with" launch delivers.
     */
    static Intent view(File file) {
        return new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
    }

    static Intent opened(MainActivity activity) throws Exception {
        // peekNextStartedActivity only looks, so the poll leaves the intent for
        // getNextStartedActivity to take. Each call consumes one started activity, which is why
        // the recents test calls this once per import.
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static AlertDialog dialog() throws Exception {
        // Waits until some alert dialog has been shown, then returns the newest one.
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void confirm(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the positive button posted before the caller checks
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "Open with" a valid .sb3 opens its details and lists it; a text file named .sb3 from the picker shows the not-a-ZIP error. */
    @Test
    public void viewIntentImportsProjectAndRejectsTextFile() throws Exception {
        File project = TestSupport.project(folder.getRoot(), "Game.sb3");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, view(project)).setup().get();
        Intent details = opened(activity);
        assertEquals(ProjectDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Game.sb3", details.getStringExtra("project_name"));
        assertTrue(new File(details.getStringExtra("project_path")).isFile());
        // Index 0 of the stored recents is the project just imported.
        assertEquals("Game.sb3", ((app.consent.ProjectEntry) activity.projectStore.loadRecentProjects().get(0)).name);

        File text = folder.newFile("notes.sb3");
        Files.writeString(text.toPath(), "just some text");
        activity.openButton.performClick();
        // Clicking Open starts a document picker for a result; that intent is answered below with
        // the text file's URI as the picked document.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        assertEquals("Not a ZIP file", shadowOf(dialog()).getTitle());
        // Still one entry, so the rejected text file was not added to the recents.
        assertEquals(1, activity.projectStore.loadRecentProjects().size());
    }

    /** A ZIP without project.json is offered to the archive opener, whose store page opens when it is missing. */
    @Test
    public void zipWithoutProjectJsonIsOfferedToArchiveOpener() throws Exception {
        // A null JSON argument leaves project.json out, so the archive holds only readme.txt.
        File zip = TestSupport.sb3(folder.getRoot(), "bundle.sb3", null, "readme.txt");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, view(zip)).setup().get();
        AlertDialog offer = dialog();
        assertEquals("Open with Archive Opener?", shadowOf(offer).getTitle());
        confirm(offer);
        assertEquals("market://details?id=com.example.archiveopener", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** Recents list each project once, newest first, with its thumbnail; Remove and confirmed Clear All empty the list. */
    @Test
    public void recentsListRemoveAndClearAll() throws Exception {
        File first = TestSupport.project(folder.getRoot(), "First.sb3");
        File second = TestSupport.sb3(folder.getRoot(), "Second.sb3", TestSupport.PROJECT);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, view(first)).setup();
        MainActivity activity = controller.get();
        opened(activity);
        // First is imported twice, at setup and through this new intent, and Second once. A list
        // of two rows therefore shows that a repeated import is not listed twice.
        controller.newIntent(view(first));
        opened(activity);
        controller.newIntent(view(second));
        opened(activity);
        // The list is read only after a pause and resume of the activity.
        controller.pause().resume();
        LinearLayout list = activity.recentList;
        assertEquals(2, list.getChildCount());
        // Rows here are laid out as: child 0 the thumbnail ImageView, child 1 a group whose first
        // child is the name, child 3 the button that opens the row menu. Row 0 is Second, the
        // newest import.
        assertEquals("Second.sb3", ((TextView) ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1)).getChildAt(0)).getText().toString());
        ImageView thumbnail = (ImageView) ((ViewGroup) list.getChildAt(1)).getChildAt(0);
        // Row 1 is First; the wait ends once its thumbnail view has switched to CENTER_CROP.
        TestSupport.idleUntil(() -> thumbnail.getScaleType() == ImageView.ScaleType.CENTER_CROP);

        ((ViewGroup) list.getChildAt(0)).getChildAt(3).performClick();
        // The click just above, on row 0's child 3, showed this popup menu.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Item 3 of the row menu is Remove; its listener is called directly instead of clicking a
        // menu view.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(3));
        assertEquals(1, activity.projectStore.loadRecentProjects().size());
        assertEquals(1, list.getChildCount());

        ((ViewGroup) activity.tabSections[0].getChildAt(1)).getChildAt(1).performClick();
        // The click above, on child 1 of tab section 0's child 1, is Clear All, and it first shows
        // a confirmation dialog.
        AlertDialog ask = dialog();
        // Showing the confirmation removes nothing; only the positive button clears the list.
        assertEquals(1, activity.projectStore.loadRecentProjects().size());
        confirm(ask);
        assertTrue(activity.projectStore.loadRecentProjects().isEmpty());
        // With no rows left, the list shows a single TextView in place of project rows.
        assertTrue(list.getChildAt(0) instanceof TextView);
    }

    /** Tabs switch sections, More-tab entries start their screens, privacy options reopen the consent form. */
    @Test
    public void tabsAndMoreTabEntries() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tabButtons and tabSections share indexes; index 2 is the More tab.
        activity.tabButtons[2].performClick();
        assertEquals(View.GONE, activity.tabSections[0].getVisibility());
        assertEquals(View.VISIBLE, activity.tabSections[2].getVisibility());
        ViewGroup card = (ViewGroup) activity.tabSections[2].getChildAt(0);
        // Card children 0 to 3 start these screens in this order; child 5 is the privacy options
        // entry.
        Class<?>[] screens = {ProActivity.class, SettingsActivity.class, AboutActivity.class, MoreToolsActivity.class};
        for (int i = 0; i < screens.length; i++) {
            card.getChildAt(i).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        card.getChildAt(5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getInt returns 0 only when the key is absent, so reading 3 shows the privacy-options
        // click stored a value.
        assertEquals(3, activity.getSharedPreferences("consent_info", Context.MODE_PRIVATE).getInt("consent_status", 0));
    }
}
