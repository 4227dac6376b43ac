/** Stand-in for the ads SDK's logger: writes to logcat. */
package adsclient;

import android.util.Log;

public class ErrorLogger {
    private static final String TAG = "Ads";

    public static void logMessage(String message) {
        Log.d(TAG, message);
    }

    public static void logFailure(String message, Throwable error) {
        Log.w(TAG, message, error);
    }

    public static void logRemoteCallFailure(String message, Throwable error) {
        Log.w(TAG, message, error);
    }

    public static void logException(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
