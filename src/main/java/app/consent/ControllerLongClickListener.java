/*
 * Long-pressing the controller toggles its visibility flag and applies it; returning true consumes
 * the press so no regular click follows.
 */
package app.consent;

import android.view.View;

import com.velrilor.sb3fileopener.PlayerActivity;

public final class ControllerLongClickListener implements View.OnLongClickListener {
  public final PlayerActivity activity;

  public ControllerLongClickListener(PlayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean onLongClick(View self) {
    this.activity.controllerVisible = !this.activity.controllerVisible;
    this.activity.setControllerVisible(this.activity.controllerVisible);
    return true;
  }
}
