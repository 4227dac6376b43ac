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
    PlayerActivity activity = this.activity;
    String selectedKey = PlayerActivity.KEY_NAMES[which];
    ControllerPreset layout = activity.currentLayout;
    String up = layout.up;
    // The slot order is 0 up, 1 down, 2 left, 3 right, 4 space, 5 action. Any other index changes
    // no key, but the layout is still saved as "Custom".
    int i = this.index;
    String down = layout.down;
    String left = layout.left;
    String right = layout.right;
    String space = layout.space;
    String action = layout.action;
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
    // Any remap renames the layout "Custom". That name is not in the preset cycle, so the next
    // "Next Preset" starts again from the first preset.
    activity.currentLayout = new ControllerPreset("Custom", up, down, left, right, space, action);
    activity.layoutStore.save(activity.projectHash, activity.currentLayout);
    activity.applyCurrentLayout();
    Toast.makeText(activity, PlayerActivity.BUTTON_LABELS[i] + " = " + PlayerActivity.toButtonLabel(selectedKey), Toast.LENGTH_SHORT).show();
    // Reopens the customize dialog so several buttons can be remapped in a row.
    activity.showCustomizeDialog();
  }
}
