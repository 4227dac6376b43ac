/** Stand-in for the ads SDK's off-thread initialisation task (compile only: the flags keep it off). */
package adclient;

public class InitRunnable implements Runnable {
    public InitRunnable(MobileAdsSettingManager manager, int mode) {
    }

    @Override
    public void run() {
    }
}
