/*
 * Holds FLAG_MUTABLE on API 31 (Android 12) and newer, otherwise 0, for OR-ing into PendingIntent
 * flags.
 */
package app.ipc;

import android.app.PendingIntent;
import android.os.Build;

public abstract class PendingFlags
{
    public static final int MUTABLE_FLAG = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
}
