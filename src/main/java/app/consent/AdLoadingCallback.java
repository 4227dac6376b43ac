/*
 * Callback used by the ad loading screen. Mode 0 shows the app-open ad unless the screen is
 * already finishing, and mode 1, which is passed to AdsManager with that ad, opens the main
 * screen.
 */
package app.consent;

import com.velrilor.sb3fileopener.AdLoadingActivity;
import app.ads.AdsManager;

public final class AdLoadingCallback implements VoidAction {
  public final int mode;
  public final AdLoadingActivity activity;

  public AdLoadingCallback(AdLoadingActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public final void run() {
    switch (mode) {
      case 0: {
        if (!activity.finished && !activity.isFinishing()) {
          // Cancelling the pending timeout first keeps it from opening the main screen while the
          // ad is on show.
          activity.timeoutHandler.removeCallbacks(activity.timeoutTask);
          AdsManager.showAppOpenAd(activity, new AdLoadingCallback(activity, 1));
        }
        break;
      }
      default: {
        activity.openMainActivity();
        break;
      }
    }
  }
}
