/** Stand-in for the ads SDK's remote client: accepts the calls and does nothing. */
package adclient;

import android.os.RemoteException;
import com.google.android.gms.internal.ads.Hn;
import com.google.android.gms.internal.ads.mc;

public class AdsClient {
    public void registerInitCallback(Hn callback) throws RemoteException {
    }

    public void setAdapterCreator(mc creator) throws RemoteException {
    }
}
