package app.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.PendingPurchasesConfig;
import app.consent.BillingManager;
import app.consent.BillingResponseHandler;
import app.purchase.TokenRequest;
import app.requests.BillingRequest;
import flow.FlowParamsBuilder;
import results.ProductsResult;

/**
 * Stand-in for the Play Billing client: connects at once, lists the one-time product
 * "pro_upgrade_lifetime", owns nothing, and every purchase flow ends as canceled.
 */
public class BillingConnection {
    /** Owned purchase that queries report; only tests set it, through setTestPurchase. */
    private static volatile String testPurchaseJson;

    public volatile boolean connected;
    /** Token of the last purchase acknowledged, as Google Play would record it. */
    public volatile String acknowledgedToken;
    public final BillingManager listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "billing");
        thread.setDaemon(true);
        return thread;
    });

    public BillingConnection(PendingPurchasesConfig config, Context context, BillingManager listener,
            BillingConnectionBuilder builder) {
        this.listener = listener;
    }

    public BillingConnection(PendingPurchasesConfig config, Context context, BillingConnectionBuilder builder) {
        this(config, context, null, builder);
    }

    /** For tests only: the purchase JSON that later purchase queries report as owned (null: none). */
    public static void setTestPurchase(String purchaseJson) {
        testPurchaseJson = purchaseJson;
    }

    /**
     * Runs task on executor; if it has not finished after timeoutMs, cancels it and runs onTimeout
     * on handler. Returns null when the task can't be scheduled.
     */
    public static Future<?> runWithTimeout(Callable<?> task, long timeoutMs, Runnable onTimeout, Handler handler,
            ExecutorService executor) {
        Future<?> future;
        try {
            future = executor.submit(task);
        } catch (RuntimeException e) {
            return null;
        }
        handler.postDelayed(() -> {
            if (!future.isDone() && future.cancel(true)) {
                onTimeout.run();
            }
        }, timeoutMs);
        return future;
    }

    public boolean isReady() {
        return connected;
    }

    public void startConnection(BillingRequest request) {
        connected = true;
        request.onBillingSetupFinished(new BillingOutcome(0, ""));
    }

    public void queryProductDetails(BillingRequest request, BillingResponseHandler callback) {
        ProductListing product = new ProductListing("pro_upgrade_lifetime", new ProductOffer("Pro Upgrade", "pro-offer-token"));
        callback.onProductDetailsLoaded(new BillingOutcome(0, ""), new ProductsResult(Collections.singletonList(product)));
    }

    /** Returns code 0 for the launch; the flow then reports code 1 (user canceled) to the listener. */
    public BillingOutcome launchBillingFlow(Activity activity, FlowParamsBuilder params) {
        if (listener != null) {
            listener.onPurchasesUpdated(new BillingOutcome(1, "User canceled."), null);
        }
        return new BillingOutcome(0, "");
    }

    public void acknowledgePurchase(TokenRequest request, BillingResponseHandler callback) {
        acknowledgedToken = request.token;
        callback.onAcknowledged(new BillingOutcome(0, ""));
    }

    public List<PurchaseRecord> ownedPurchases() throws JSONException {
        ArrayList<PurchaseRecord> owned = new ArrayList<>();
        String json = testPurchaseJson;
        if (json != null) {
            owned.add(new PurchaseRecord(new JSONObject(json)));
        }
        return owned;
    }

    public Handler timeoutHandler() {
        return handler;
    }

    public ExecutorService executorService() {
        return executor;
    }

    public BillingOutcome unavailableResult() {
        return new BillingOutcome(2, "Billing service unavailable.");
    }

    public void logFailure(int reason, int operation, BillingOutcome result) {}
}
