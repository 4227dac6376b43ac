/** Stand-in for the library's platform version checks. */
package platform;

import android.os.Build;

public class VersionChecks {
    /** PackageManager.isInstantApp() exists from API 26. */
    public static boolean hasInstantAppApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
