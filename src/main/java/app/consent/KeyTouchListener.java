/*
 * Touch handler for one on-screen key. In layout-edit mode touches drag the control; otherwise
 * press and release send keyDown and keyUp with the bound key to the page's script.
 */
package app.consent;

import android.view.MotionEvent;
import android.view.View;

import com.velrilor.sb3fileopener.PlayerActivity;

public final class KeyTouchListener implements View.OnTouchListener {
  public final PlayerActivity activity;
  public final View view;
  public final String keyName;
  public final ProjectFieldSelector keyBinding;

  public KeyTouchListener(PlayerActivity activity, View view, String keyName, ProjectFieldSelector keyBinding) {
    this.activity = activity;
    this.view = view;
    this.keyName = keyName;
    this.keyBinding = keyBinding;
  }

  @Override
  public final boolean onTouch(View self, MotionEvent event) {
    if (activity.reserved) {
      activity.handleControllerDrag(this.view, keyName, event);
      return true;
    } else {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        activity.runJavascript("window.sb3Player.keyDown(" + PlayerActivity.toJsString(keyBinding.getValue()) + ")");
        self.setPressed(true);
        return true;
      }
      // CANCEL is treated as a release too, so a gesture taken over by a parent still sends keyUp
      // and the key is not left held.
      if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
        activity.runJavascript("window.sb3Player.keyUp(" + PlayerActivity.toJsString(keyBinding.getValue()) + ")");
        self.setPressed(false);
      }
      // Returning true for every event keeps this view receiving the rest of the gesture,
      // including the UP after a DOWN.
      return true;
    }
  }
}
