/** Stand-in for the ads SDK's remote ad manager: keeps the full-screen callback, has no video. */
package adclient;

import android.os.RemoteException;

public class AdManagerBinder {
    public FullScreenCallbackWrapper fullScreenCallback;

    public VideoHandle getVideoHandle() throws RemoteException {
        return null;
    }

    public void setFullScreenCallback(FullScreenCallbackWrapper callback) throws RemoteException {
        fullScreenCallback = callback;
    }
}
