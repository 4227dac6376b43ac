/*
 * Runnable posted to move the dpad and action controls. Mode 0 places both at their default
 * positions, and any other mode restores their saved positions.
 */
package app.consent;

import com.velrilor.sb3fileopener.PlayerActivity;

public final class LayoutRefreshTask implements Runnable {
  public final int mode;
  public final PlayerActivity activity;

  public LayoutRefreshTask(PlayerActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public final void run() {
    switch (mode) {
      case 0: {
        // Reset in ControllerMenuListener posts mode 0 after clearing the saved positions.
        activity.placeDefaultPosition(activity.dpadView, "dpad");
        activity.placeDefaultPosition(activity.actionView, "action");
        break;
      }
      default: {
        activity.restoreControllerPosition(activity.dpadView, "dpad");
        activity.restoreControllerPosition(activity.actionView, "action");
        break;
      }
    }
  }
}
