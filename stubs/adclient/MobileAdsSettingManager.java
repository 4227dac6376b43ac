/** Stand-in for the ads SDK's MobileAds initialisation state: initialises on the calling thread, no network. */
package adclient;

import android.content.Context;
import android.os.RemoteException;
import core.InitCompleteListener;
import java.util.ArrayList;
import java.util.List;

public class MobileAdsSettingManager {
    private static final MobileAdsSettingManager INSTANCE = new MobileAdsSettingManager();

    public final Object lock = new Object();
    public final Object clientLock = new Object();
    public boolean initializing;
    public boolean initialized;
    public final List<InitCompleteListener> listeners = new ArrayList<>();
    public AdsClient settingsClient = new AdsClient();

    public static MobileAdsSettingManager getInstance() {
        return INSTANCE;
    }

    public Object currentStatus() {
        return null;
    }

    public void ensureClient(Context context) throws RemoteException {
    }

    public void initializeOnCallingThread() {
        synchronized (lock) {
            initializing = false;
            initialized = true;
        }
    }
}
