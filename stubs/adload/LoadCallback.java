/** Stand-in for the ads SDK's ad load callback base class. */
package adload;

import adsdk.LoadFailure;

public abstract class LoadCallback {
    public void onAdLoaded(Object ad) {
    }

    public void onAdFailedToLoad(LoadFailure error) {
    }
}
