package app.startup;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for AndroidX's HandlerCompat.createAsync (API 28+). */
public final class AsyncHandlerFactory {
    public static Handler create(Looper looper) {
        // No pre-28 fallback, unlike AndroidX.
        return Handler.createAsync(looper);
    }
}
