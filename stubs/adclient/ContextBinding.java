/** Stand-in for the ads SDK's per-context binding (compile only). */
package adclient;

import android.content.Context;

public class ContextBinding {
    public ContextBinding(Context context) {
    }
}
