/*
 * Handles clicks on the about screen's entries. The action code picks what happens: 1 opens a web
 * page, 2 opens the licenses screen, and any other code, including 0, starts an email draft.
 */
package app.consent;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.velrilor.sb3fileopener.AboutActivity;
import com.velrilor.sb3fileopener.LicensesActivity;

public final class AboutClickListener implements View.OnClickListener {
  public final int action;
  public final AboutActivity activity;

  public AboutClickListener(AboutActivity activity, int action) {
    this.action = action;
    this.activity = activity;
  }

  @Override
  public final void onClick(View self) {
    switch (action) {
      case 0: {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:developer@mail.example"));
        try {
          activity.startActivity(intent);
        } catch (ActivityNotFoundException error) {
          Toast.makeText(activity, "developer@mail.example", Toast.LENGTH_LONG).show();
        }
        break;
      }
      case 1: {
        try {
          activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://pages.example/SB3FileOpener.md")));
        } catch (ActivityNotFoundException error) {
          Toast.makeText(activity, "No app found to open this link.", Toast.LENGTH_SHORT).show();
        }
        break;
      }
      case 2:
        activity.startActivity(new Intent(activity, LicensesActivity.class));
        break;
      // Same as case 0, so an unknown action code still gives the email draft.
      default:
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:developer@mail.example"));
        try {
          activity.startActivity(intent);
        } catch (ActivityNotFoundException error) {
          Toast.makeText(activity, "developer@mail.example", Toast.LENGTH_LONG).show();
        }
        break;
    }
  }
}
