/** Stand-in for the ads SDK's ad view delegate (compile only). */
package adclient;

import adsdk.VideoTracker;

public class AdViewDelegate {
    public VideoTracker videoTracker;
    public AdManagerBinder adManager;
}
