package com.velrilor.sb3fileopener;

import app.compat.AppUtils;
import app.consent.ActionClickListener;
import app.consent.AppInfo;
import app.consent.EdgeToEdgeActivity;
import app.consent.ToolClickListener;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

/** Lists the developer's other tools and the developer's store page. */
public class MoreToolsActivity extends EdgeToEdgeActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = AppUtils.createHeaderLayout(this, "More Tools", "Other file tools from the same developer.");
        LinearLayout card = AppUtils.createCardLayout(this);
        for (AppInfo tool : MainActivity.TOOLS) {
            card.addView(createRow(tool.label, "Open it, or get it on Google Play.", new ToolClickListener(this, tool, 0)));
        }
        card.addView(createRow("All apps by the developer", "See the developer page on Google Play.", new ActionClickListener(0, this)));
        root.addView(card);
    }

    /** A list row without an icon: the icon slot is hidden so the text starts at the edge. */
    public final LinearLayout createRow(String title, String detail, View.OnClickListener listener) {
        LinearLayout row = AppUtils.createListItem(this, title, detail, 0, listener);
        row.getChildAt(0).setVisibility(View.GONE);
        return row;
    }

    /** Launches the tool when installed; a null launch intent means it is not, so the store opens. */
    public final void openToolOrStore(String packageName) {
        Intent launch = getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            startActivity(launch);
            return;
        }
        openStoreUrl("market://details?id=" + packageName, "https://play.google.com/store/apps/details?id=" + packageName);
    }

    /** The store app first, then the web page, then a message when neither can be opened. */
    public final void openStoreUrl(String marketUrl, String webUrl) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(this, "No app found to open Google Play.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
