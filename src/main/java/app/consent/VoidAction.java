/*
 * No-argument callback with no result; interstitial callbacks pass it to AdsManager.runOnce.
 */
package app.consent;

public interface VoidAction {
    void run();
}
