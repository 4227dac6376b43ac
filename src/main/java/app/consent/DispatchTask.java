/*
 * Runs one of several jobs chosen by kind. Kinds 0 and 1 do slow work, reading and decoding an
 * image asset or a project icon, then post the result to the UI thread with runOnUiThread; kind 2
 * is that posted icon step. The first constructor builds kind 3, which hands an event to its named
 * transport backend for delivery.
 */
package app.consent;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import app.billing.CoroutineContexts;
import app.executors.ExecutorProvider;
import app.io.AssetReader;
import app.persistence.EventStoreExecutor;
import app.scheduling.DeliveryTask;
import app.scheduling.EventDispatcher;
import app.transport.EventContext;
import app.transport.EventMetadata;
import app.transport.EventRecord;
import app.upload.BackendAdapter;

import com.velrilor.sb3fileopener.AssetPreviewActivity;
import com.velrilor.sb3fileopener.MainActivity;
import com.velrilor.sb3fileopener.R;

import java.io.File;
import java.util.logging.Logger;

public final class DispatchTask implements Runnable {
    /**
     * These untyped fields are cast per kind in run, so each caller must pass the types that kind
     * expects.
     */
    public final int kind; public final Object target; public final Object data; public final Object extra;

    public DispatchTask(EventDispatcher dispatcher, EventContext context, EventMetadata metadata, EventRecord event) {
        this.kind = 3; target = dispatcher; data = context; extra = event;
    }

    /**
     * The activity must also be the subclass the kind casts to: AssetPreviewActivity for 0,
     * MainActivity for 1 and 2.
     */
    public DispatchTask(EdgeToEdgeActivity activity, Object data, Object extra, int kind) {
        this.kind = kind; target = activity; this.data = data; this.extra = extra;
    }

    @Override
    public final void run() {
        switch(kind){
            case 0 -> {
                var activity = (AssetPreviewActivity) target;
                var entry = (File) data;
                var path = (String) extra;

                try {
                    byte[] imageBytes = AssetReader.readBytes(entry, path);
                    // decodeByteArray yields null for bytes it cannot decode; UiTask kind 0 turns
                    // that into a status message.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    activity.runOnUiThread(new UiTask(0, activity, bitmap));
                } catch (Exception exception) { activity.runOnUiThread(new ErrorDisplayTask(activity, exception, 0)); }
            }

            case 1 -> {
                var activity = (MainActivity) target;
                var entry = (ProjectEntry) data;
                var icon = (ImageView) extra;

                // Decoded at 72 dp, converted to pixels by the activity, without touching the
                // view; the view is changed only in the posted kind 2 step.
                Bitmap bm = CoroutineContexts.decodeIcon(entry.file, entry.previewAsset, activity.dp(72));
                activity.runOnUiThread(new DispatchTask(activity, bm, icon, 2));
            }

            case 2 -> {
                var activity = (MainActivity) target;
                var bitmap = (Bitmap) data;
                var icon = (ImageView) extra;

                // Both branches set the background, padding and scale type, so the result does not
                // depend on the view's earlier state; a null bitmap shows the header icon inset by
                // 6 dp.
                if (bitmap != null) {
                    icon.setBackgroundResource(R.drawable.preview_bg);
                    icon.setPadding(0, 0, 0, 0);
                    icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    icon.setImageBitmap(bitmap);
                } else {
                    icon.setBackgroundResource(R.drawable.preview_bg);
                    icon.setPadding(activity.dp(6), activity.dp(6), activity.dp(6), activity.dp(6));
                    icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    icon.setImageResource(R.drawable.header_icon);
                }
            }

            default -> {
                var dispatcher = (EventDispatcher) target;
                var context = (EventContext) data;
                var backendName = context.backend;
                var event = (EventRecord) extra;

                Logger logger = EventDispatcher.logger;

                // Any exception while looking up, encoding or scheduling is only logged, and the
                // event is not delivered.
                try {
                    var backend = dispatcher.backends.find(backendName);
                    if (backend == null) {
                        // An unregistered backend is only logged; the event is dropped.
                        String message = String.format("Transport backend '%s' is not registered", backendName);
                        logger.warning(message);
                        new IllegalArgumentException(message);
                    } else {
                        var encoded = ((BackendAdapter) backend).encode(event);
                        // The encoded event goes to the executor wrapped in a DeliveryTask with
                        // kind 0.
                        ExecutorProvider executor = dispatcher.executor;
                        ((EventStoreExecutor) executor).runGuarded(new DeliveryTask(dispatcher, context, encoded, 0));
                    }
                } catch (Exception ex) { logger.warning("Error scheduling event " + ex.getMessage()); }
            }
        }
    }
}
