/*
 * Acts on a pick from the controller menu, where which is the option row. Row 0 steps to the next
 * preset, rows 1 to 3 are pro features that send non-pro users to the upgrade screen, and row 4
 * toggles controller visibility. Presets are saved per project through layoutStore under
 * projectHash, while reset clears stored positions in layoutPrefs.
 */
package app.consent;

import android.content.Intent;
import android.widget.Toast;

import app.billing.CoroutineContexts;
import com.velrilor.sb3fileopener.PlayerActivity;
import com.velrilor.sb3fileopener.ProActivity;

public final class ControllerMenuListener
    implements android.content.DialogInterface.OnClickListener {
  public final PlayerActivity activity;
  public final boolean isPro;

  public ControllerMenuListener(PlayerActivity activity, boolean isPro) {
    this.activity = activity;
    this.isPro = isPro;
  }

  @Override
  public final void onClick(android.content.DialogInterface dialog, int which) {
    if (which == 0) {
      ControllerProfile currentLayout = activity.layoutStore.loadProfile(activity.projectHash);
      String[] presetNames = {"Arrow Keys + Space", "WASD + Space", "Platform Game", "Arrow Keys", "WASD"};
      // Unknown preset names fall back to the first preset.
      int index = 0;
      for (int i = 0; i < presetNames.length; i++) {
        if (presetNames[i].equals(currentLayout.name)) {
          index = i;
          break;
        }
      }
      // Stepping wraps around: "WASD" is index 4, so the next is (4+1)%5 = 0, "Arrow Keys +
      // Space". A name not in the list, such as "Custom", gives "WASD + Space".
      ControllerProfile nextLayout = ControllerProfile.presetByName(presetNames[(index + 1) % presetNames.length]);
      activity.layoutStore.saveProfile(activity.projectHash, nextLayout);
      activity.currentLayout = nextLayout;
      activity.updateButtonLabels();
      Toast.makeText(activity, (String) activity.currentLayout.name, Toast.LENGTH_SHORT).show();
    } else if (!isPro && which >= 1 && which <= 3) {
      activity.startActivity(new Intent(activity, ProActivity.class));
    } else if (which == 1) {
      activity.showCustomizeDialog();
    } else if (which == 2) {
      boolean nextReserved = !activity.reserved;
      // Pro status is checked again at click time; without it, layout edit is left off.
      if (!CoroutineContexts.isProUnlocked(activity)) {
        activity.reserved = false;
        return;
      }
      activity.reserved = nextReserved;
      if (nextReserved) {
        activity.controllerVisible = true;
        activity.setControllerVisible(true);
        Toast.makeText(activity, "Drag the controls to reposition them.", Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(activity, "Layout saved.", Toast.LENGTH_SHORT).show();
      }
    } else if (which == 3) {
      // Removes the dpad and action x and y entries for both portrait and landscape, eight keys in
      // all.
      activity.layoutPrefs.edit()
          .remove(activity.buildPrefKey("dpad", "x", "port"))
          .remove(activity.buildPrefKey("dpad", "y", "port"))
          .remove(activity.buildPrefKey("action", "x", "port"))
          .remove(activity.buildPrefKey("action", "y", "port"))
          .remove(activity.buildPrefKey("dpad", "x", "land"))
          .remove(activity.buildPrefKey("dpad", "y", "land"))
          .remove(activity.buildPrefKey("action", "x", "land"))
          .remove(activity.buildPrefKey("action", "y", "land"))
          .apply();
      // Default placement is posted to the view's queue so it runs on the UI thread after this
      // click returns.
      activity.dpadView.post(new LayoutRefreshTask(activity, 0));
      Toast.makeText(activity, "Controller layout reset.", Toast.LENGTH_SHORT).show();
    } else {
      activity.controllerVisible = !activity.controllerVisible;
      activity.setControllerVisible(activity.controllerVisible);
    }
  }
}
