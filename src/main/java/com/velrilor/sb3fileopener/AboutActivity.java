/*
 * Builds the About screen entirely in code. onCreate takes a header layout from AppUtils and adds
 * a centered card with the launcher icon, app name and version. It then adds an information card
 * of label/value rows, a notice card and three tappable resource items. addSectionHeader and
 * createInfoRow are helpers that onCreate calls while filling the root layout. Click handling goes
 * to AboutClickListener instances that differ by an integer argument.
 */
package com.velrilor.sb3fileopener;

import app.compat.AppUtils;

import app.consent.AboutClickListener;
import app.consent.EdgeToEdgeActivity;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AboutActivity extends EdgeToEdgeActivity
{
    /**
     * Zero margin or padding, used for every side that should have no spacing.
     */
    public static final int ZERO_VALUE = 0;


    public final void addSectionHeader(LinearLayout root, String title)
    {
        TextView header = AppUtils.createTitle(this, title);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only the top margin is set: 22 dp, converted to pixels by dpToPx, to separate each
        // section title from the view above it.
        params.setMargins(0, AppUtils.dpToPx(this, 22), ZERO_VALUE, ZERO_VALUE);
        root.addView(header, params);
    }


	@SuppressLint("SetTextI18n")
    public final TextView createInfoRow(String label, String value)
    {
        TextView row = new TextView(this);
        // Label and value are joined with a newline so they render as two lines in one TextView,
        // for example "Version code" over "42".
        row.setText(label + "\n" + value);
        row.setTextColor(getResources().getColor(R.color.cb_text));
        row.setTextSize(15f);
        row.setLineSpacing(AppUtils.dpToPx(this, 2), 1f);
        // 8 dp above and below and none at the sides spaces consecutive rows within a card.
        row.setPadding(ZERO_VALUE,
                AppUtils.dpToPx(this, 8), ZERO_VALUE, AppUtils.dpToPx(this, 8));

        // The comparison is exact and case-sensitive, so only the row labelled exactly "Contact"
        // gets a click listener.
        if ("Contact".equals(label))  // Contact label
        {
            row.setOnClickListener(new AboutClickListener(this, 0));
        }
        return row;
    }


	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		// Shown in the info card when the package lookup throws or returns a null version name.
		String versionLabel = "Unknown";
		super.onCreate(savedInstanceState);

        LinearLayout root = AppUtils.createHeaderLayout(this,
                "About",
                "App details and project notices.");
        LinearLayout header = AppUtils.createCardLayout(this);
        // CENTER gravity centers the stacked icon, title and version inside this card.
        header.setGravity(Gravity.CENTER);

        ImageView hero = new ImageView(this);
        hero.setImageResource(R.mipmap.ic_launcher);
        hero.setContentDescription(getString(R.string.app_name));
		// The icon is fixed at 72 by 72 dp.
		header.addView(hero, new LinearLayout.LayoutParams(
                AppUtils.dpToPx(this, 72),
				AppUtils.dpToPx(this, 72)));

        TextView appTitle = AppUtils.createTitle(this, getString(R.string.app_name));
        appTitle.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(ZERO_VALUE, AppUtils.dpToPx(this, 12), ZERO_VALUE, ZERO_VALUE);
        header.addView(appTitle, titleParams);

        String versionName;
        try
        {
            // Looks up the app's own package; any exception, NameNotFoundException included, falls
            // back to "Unknown" below.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // versionName is null when the package declares no version name.
            if (versionName == null)
            {
                versionName = "Unknown";
            }
        }
        catch (Exception e)
        {
            versionName = "Unknown";
        }
        TextView appVersion = AppUtils.createTextView(this, versionName);
        appVersion.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams versionParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        versionParams.setMargins(ZERO_VALUE, AppUtils.dpToPx(this, 4), ZERO_VALUE, ZERO_VALUE);
        header.addView(appVersion, versionParams);

        root.addView(header);

		addSectionHeader(root, "App Information");

        // App metadata
        LinearLayout infoCard = AppUtils.createCardLayout(this);

        try
        {
            // The package info is looked up again for the info card, and the same fallback is kept
            // in versionLabel.
            String installedVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            if (installedVersion != null)
            {
                versionLabel = installedVersion;
            }
        }
        catch (Exception e)
        {
            // Keep the default label
        }
        infoCard.addView(createInfoRow("Version name", versionLabel));
        // Stays 0 if the lookup below throws.
        long versionCode = 0L;
        try
        {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // From API 28 on, getLongVersionCode returns the full 64-bit code including
            // versionCodeMajor; older releases only have the int versionCode field.
            versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
        }
        catch (Exception e)
        {
            // Keep the default code
        }
        infoCard.addView(createInfoRow("Version code", String.valueOf(versionCode)));
        infoCard.addView(createInfoRow("Developer", "Example Developer"));
        // This is the row that createInfoRow makes clickable, with listener index 0.
        infoCard.addView(createInfoRow("Contact", "developer@mail.example"));

        root.addView(infoCard);

        addSectionHeader(root, "Independent Application");
        LinearLayout pioneerCard = AppUtils.createCardLayout(this);
        pioneerCard.addView(AppUtils.createTextView(this, getString(R.string.independent_app_notice)));
		root.addView(pioneerCard);

        addSectionHeader(root, "Resources");
        // Each resource item gets its own AboutClickListener index, 1 to 3, while the Contact row
        // uses 0.
        root.addView(AppUtils.createAboutItem(this, "Privacy Policy",
                "Open the privacy policy in your browser.", R.mipmap.ic_arrow_next, new AboutClickListener(this, 1)));
        root.addView(AppUtils.createAboutItem(this, "Open Source Licenses",
                "View player runtime and third-party notices.", R.mipmap.ic_arrow_preference, new AboutClickListener(this, 2)));
        root.addView(AppUtils.createAboutItem(this, "Contact Developer",
                "developer@mail.example", R.mipmap.ic_action_mail, new AboutClickListener(this, 3)));

	}


}
