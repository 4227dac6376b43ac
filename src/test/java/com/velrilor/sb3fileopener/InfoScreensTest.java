package com.velrilor.sb3fileopener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** Contact mails, the privacy row opens its page, Licenses lists each bundled notice file. */
    @Test
    public void aboutRowsAndLicenses() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(about);
        SettingsActivityTest.clickRow(about, "Contact");
        Intent mail = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:developer@mail.example", mail.getDataString());
        SettingsActivityTest.clickRow(about, "Privacy Policy");
        assertEquals("https://pages.example/SB3FileOpener.md", shadow.getNextStartedActivity().getDataString());
        SettingsActivityTest.clickRow(about, "Open Source Licenses");
        assertEquals(LicensesActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        LicensesActivity licenses = Robolectric.buildActivity(LicensesActivity.class).setup().get();
        String[] names = licenses.getAssets().list("player/licenses");
        assertTrue(names.length > 0);
        for (String name : names) {
            ArrayList<View> found = new ArrayList<>();
            licenses.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
            assertFalse(name, found.isEmpty());
        }
    }

    /** A tool row opens its store page, or the tool once installed; the developer row opens the developer page. */
    @Test
    public void toolRowsOpenToolOrStore() throws Exception {
        MoreToolsActivity tools = Robolectric.buildActivity(MoreToolsActivity.class).setup().get();
        String pkg = MainActivity.TOOLS[0].packageName;
        SettingsActivityTest.clickRow(tools, MainActivity.TOOLS[0].label);
        assertEquals("market://details?id=" + pkg, shadowOf(tools).getNextStartedActivity().getDataString());
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(tools.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(tools.getPackageManager()).addIntentFilterForActivity(main, filter);
        SettingsActivityTest.clickRow(tools, MainActivity.TOOLS[0].label);
        assertEquals(main, shadowOf(tools).getNextStartedActivity().getComponent());
        SettingsActivityTest.clickRow(tools, "All apps by the developer");
        assertEquals("market://dev?id=0000000000000000000", shadowOf(tools).getNextStartedActivity().getDataString());
    }
}
