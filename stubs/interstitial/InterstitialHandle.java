/** Stand-in for the ads SDK's interstitial ad: loads complete at once with a blank ad (Fb). */
package interstitial;

import adload.LoadCallback;
import adsapi.AdRequestParams;
import android.app.Activity;
import android.content.Context;
import com.google.android.gms.internal.ads.Fb;

public abstract class InterstitialHandle {
    public static void load(Context context, String adUnitId, AdRequestParams request, LoadCallback callback) {
        callback.onAdLoaded(new Fb());
    }

    public abstract void show(Activity activity);
}
