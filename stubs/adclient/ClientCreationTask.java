/** Stand-in for the ads SDK's client creation task (compile only). */
package adclient;

import android.content.Context;
import com.google.android.gms.internal.ads.mc;

public class ClientCreationTask {
    public ClientCreationTask(Object clientFactory, Context context, mc adapterCreator) {
    }

    public Object create(Context context, boolean remote) {
        return new AdsClient();
    }
}
