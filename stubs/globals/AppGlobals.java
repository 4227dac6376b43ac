/** Stand-in for the ads SDK's globals: its exception reporter only logs. */
package globals;

import android.util.Log;

public class AppGlobals {
    public static final AppGlobals instance = new AppGlobals();
    public final Reporter exceptionReporter = new Reporter();

    public static class Reporter {
        public void report(String where, Throwable error) {
            Log.w("Ads", where, error);
        }
    }
}
