/*
 * Runnable used through the player bridge. Mode 0 presses the green flag in the page's script, and
 * any other mode shows a "Player ready." toast on the player screen.
 */
package app.consent;

import android.widget.Toast;

import com.velrilor.sb3fileopener.PlayerActivity;

public final class PlayerReadyTask implements Runnable {
  public final int mode;
  public final PlayerActivity.PlayerBridge host;

  public PlayerReadyTask(PlayerActivity.PlayerBridge host, int mode) {
    this.mode = mode;
    this.host = host;
  }

  @Override
  public final void run() {
    switch (mode) {
      case 0:
        host.player.runJavascript("window.sb3Player.greenFlag()");
        break;
      default:
        Toast.makeText(host.player, "Player ready.", Toast.LENGTH_SHORT).show();
        break;
    }
  }
}
