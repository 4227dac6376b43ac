package app.consent;

import app.ads.AdsManager;
import com.velrilor.sb3fileopener.AdLoadingActivity;

/**
 * Mode 0 schedules the ad or the main screen. Any other mode is the timeout path.
 */
public final class AdLoadingTask implements Runnable {
  public final int mode;
  public final AdLoadingActivity activity;

  public AdLoadingTask(AdLoadingActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public final void run() {
    switch (mode) {
      case 0: {
        activity.scheduleAdOrMain();
        break;
      }
      default: {
        // Does nothing once finished, so the main screen is not opened twice. It opens main only
        // while no app-open ad is on screen.
        if (!activity.finished && !activity.isFinishing()) {
          if (!AdsManager.appOpenShowing) {
            activity.openMainActivity();
          }
        }
        break;
      }
    }
  }
}
