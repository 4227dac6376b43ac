/*
 * Dialog click handler whose kind decides what target is. For kind 0 it is the player screen and
 * which is the control slot to rebind; for any other kind it is run as a Runnable.
 */
package app.consent;

import android.app.AlertDialog;

import app.billing.CoroutineContexts;
import com.velrilor.sb3fileopener.PlayerActivity;

public final class DialogClickListener
    implements android.content.DialogInterface.OnClickListener {
  public final int kind;
  public final Object target;

  public DialogClickListener(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onClick(android.content.DialogInterface dialog, int which) {
    switch (kind) {
      case 0: {
        PlayerActivity activity = (PlayerActivity) this.target;
        // Non-pro users get no key list, so the pick is ignored.
        if (CoroutineContexts.isProUnlocked(activity)) {
          String[] labels = new String[43];
          for (int i = 0; i < labels.length; i++) {
            labels[i] = PlayerActivity.toButtonLabel(PlayerActivity.KEY_NAMES[i]);
          }
          // The chosen slot index goes to KeyChoiceListener, which rebinds it to the key at the
          // tapped row.
          new AlertDialog.Builder(activity)
              .setTitle(PlayerActivity.BUTTON_LABELS[which] + " Key")
              .setItems(labels, new KeyChoiceListener(activity, which))
              .show();
        }
        break;
      }
      default: {
        Runnable action = (Runnable) this.target;
        action.run();
        break;
      }
    }
  }
}
