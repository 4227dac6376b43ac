/*
 * Rebinds one control slot to the key picked from the key list. It then saves the result as a
 * "Custom" profile for the current project and reopens the customize dialog so another slot can be
 * set.
 */
package app.consent;

import android.widget.Toast;

import com.velrilor.sb3fileopener.PlayerActivity;

public final class KeyChoiceListener
    implements android.content.DialogInterface.OnClickListener {
  public final PlayerActivity activity;
  public final int index;

  public KeyChoiceListener(PlayerActivity activity, int index) {
    this.activity = activity;
    this.index = index;
  }

  @Override
  public final void onClick(android.content.DialogInterface dialog, int which) {
    String selectedKey = PlayerActivity.KEY_NAMES[which];
    ControllerProfile layout = activity.currentLayout;
    String up = (String) layout.up;
    int i = this.index;
    String down = (String) layout.down;
    String left = (String) layout.left;
    String right = (String) layout.right;
    String space = (String) layout.space;
    String action = (String) layout.action;
    // Slots 0 to 5 map to up, down, left, right, space and action. For example, index 1 with row
    // which replaces only down with KEY_NAMES[which]. Any other index keeps every key but still
    // renames the layout "Custom".
    if (i == 0) {
      up = selectedKey;
    } else if (i == 1) {
      down = selectedKey;
    } else if (i == 2) {
      left = selectedKey;
    } else if (i == 3) {
      right = selectedKey;
    } else if (i == 4) {
      space = selectedKey;
    } else if (i == 5) {
      action = selectedKey;
    }
    activity.currentLayout = new ControllerProfile("Custom", up, down, left, right, space, action);
    activity.layoutStore.saveProfile(activity.projectHash, activity.currentLayout);
    activity.updateButtonLabels();
    Toast.makeText(activity, PlayerActivity.BUTTON_LABELS[i] + " = " + PlayerActivity.toButtonLabel(selectedKey), Toast.LENGTH_SHORT).show();
    activity.showCustomizeDialog();
  }
}
