package app.billing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.consent.BillingManager;
import app.io.AssetReader;

import java.io.File;

/** Pro state and project thumbnails for the screens. */
public final class CoroutineContexts {
    private CoroutineContexts() {}

    public static boolean isProUnlocked(Context context) {
        return BillingManager.getInstance(context).isProOwned();
    }

    /**
     * Decodes one image entry of the .sb3, subsampled by powers of two while both sides stay at
     * least sizePx. Null when there is no name, no such entry, or the bytes are not an image.
     */
    public static Bitmap decodeIcon(File sb3, String entryName, int sizePx) {
        if (sb3 == null || entryName == null) {
            return null;
        }
        try {
            byte[] bytes = AssetReader.readBytes(sb3, entryName);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int sample = 1;
            while (options.outWidth / (sample * 2) >= sizePx && options.outHeight / (sample * 2) >= sizePx) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (Exception e) {
            return null;
        }
    }
}
