/*
 * Handles taps on the player's controller buttons. Codes 0 and 1 send green-flag and stop-all
 * calls to the page's script, 2 toggles a zoom flag, and any other code opens the controller menu,
 * whose picks go to ControllerMenuListener.
 */
package app.consent;

import android.app.AlertDialog;
import android.view.View;

import app.billing.CoroutineContexts;
import app.util.AssetReader;
import com.velrilor.sb3fileopener.PlayerActivity;

public final class ControllerButtonListener implements View.OnClickListener {
  public final int action;
  public final PlayerActivity activity;

  public ControllerButtonListener(PlayerActivity activity, int action) {
    this.action = action;
    this.activity = activity;
  }

  @Override
  public final void onClick(View self) {
    int action = this.action;
    if (action == 0) {
      activity.runJavascript("window.sb3Player.greenFlag()");
    } else if (action == 1) {
      activity.runJavascript("window.sb3Player.stopAll()");
    } else if (action == 2) {
      activity.ready = !activity.ready;
      // An initial scale of 0 lets the WebView choose its default scale, while 100 fixes it at 100
      // percent.
      activity.webView.setInitialScale(activity.ready ? 0 : 100);
    } else {
      // Pro status is read once here and handed to the menu listener, so the labels shown and the
      // handling of a pick agree.
      boolean isPro = CoroutineContexts.isProUnlocked(activity);
      String editLabel = activity.reserved ? "Finish Layout Edit" : "Edit Layout";
      // The option order must match the which values checked in ControllerMenuListener: 0 next
      // preset, 1 customize, 2 edit layout, 3 reset, 4 visibility.
      CharSequence[] options = new CharSequence[5];
      options[0] = "Next Preset";
      options[1] = isPro ? "Customize Buttons" : AssetReader.lockedLabel(activity, "Customize Buttons", "");
      options[2] = isPro ? editLabel : AssetReader.lockedLabel(activity, editLabel, "");
      options[3] = isPro ? "Reset Layout" : AssetReader.lockedLabel(activity, "Reset Layout", "");
      options[4] = activity.controllerVisible ? "Hide Controller" : "Show Controller";
      new AlertDialog.Builder(activity).setTitle("Controller: ".concat((String) activity.currentLayout.name)).setItems(options, new ControllerMenuListener(activity, isPro)).show();
    }
  }
}
