/** Stand-in for the ads SDK's loaded interstitial type that load callbacks receive. */
package adload;

import interstitial.InterstitialHandle;

public abstract class LoadedInterstitial extends InterstitialHandle {
}
