/** Stand-in for the ads SDK's video controller tracker (compile only). */
package adsdk;

import adclient.VideoHandle;

public class VideoTracker {
    public void update(VideoHandle video) {
    }
}
