/*
 * Tracks ownership of one one-time in-app product through a billing connection and keeps a status
 * line for the UI. getInstance creates a single manager on the application context, and
 * startConnection either connects or, when already connected, queries the product details and
 * owned purchases. Purchase results pass through onPurchasesUpdated into processPurchases, which
 * acknowledges completed purchases and caches ownership in SharedPreferences. Status changes end
 * in notifyListeners, which calls each registered StateListener.
 */
package app.consent;

import android.content.Context;
import android.content.SharedPreferences;

import app.billing.AlternateBillingConnection;
import app.billing.BillingConnection;
import app.billing.BillingConnectionBuilder;
import app.billing.BillingOutcome;
import app.billing.ProductListing;
import app.billing.ProductOffer;
import app.billing.ProductQuery;
import app.billing.PurchaseRecord;
import app.config.PendingPurchasesConfig;
import app.purchase.TokenRequest;
import app.requests.BillingRequest;
import app.tasks.PurchasesQueryTask;
import common.ValueHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BillingManager {
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built manager to other
     * threads.
     */
    public static volatile BillingManager instance;

    public final BillingConnection billingClient;
    /**
     * Copy-on-write set, so listeners can be added or removed while notifyListeners iterates; a
     * listener is held only once.
     */
    public final CopyOnWriteArraySet<StateListener> listeners = new CopyOnWriteArraySet<>();
    public final SharedPreferences prefs;

    public volatile boolean initialized;
    public volatile boolean purchasesUpdated;
    public final boolean adsEnabled = true;
    /**
     * While true, further startConnection calls return at once instead of starting a second
     * connection.
     */
    public volatile boolean connecting;
    public volatile boolean proPending;
    public volatile String statusMessage = "Connecting to Google Play...";
    public volatile ProductListing productDetails;

    /**
     * The second null check inside the lock stops two threads from both constructing; keeping the
     * application context means the singleton holds no activity.
     */
    public static BillingManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BillingManager.class) {
                if (instance == null) {
                    instance = new BillingManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public BillingManager(Context context) {
        // Ownership is cached under "pro_owned" in this private preferences file, so isProOwned
        // works without a connection.
        prefs = context.getSharedPreferences("play_entitlements", Context.MODE_PRIVATE);
        PendingPurchasesConfig pendingConfig = new PendingPurchasesConfig(11);
        BillingConnectionBuilder builder = new BillingConnectionBuilder(context);
        builder.listener = this;
        builder.pendingPurchases = pendingConfig;
        builder.enabled = true;
        if (builder.listener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        if (builder.pendingPurchases == null) {
            throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
        }
        BillingConnection connection;
        if (builder.listener != null) {
            PendingPurchasesConfig config = builder.pendingPurchases;
            BillingManager listener = builder.listener;
            connection = builder.isAlternateMode()
                    ? new AlternateBillingConnection(config, context, listener, builder)
                    : new BillingConnection(config, context, listener, builder);
        } else {
            PendingPurchasesConfig config = builder.pendingPurchases;
            connection = builder.isAlternateMode()
                    ? new AlternateBillingConnection(config, context, builder)
                    : new BillingConnection(config, context, builder);
        }
        billingClient = connection;
    }

    /**
     * Reads the cached flag, which defaults to false when nothing has stored it yet.
     */
    public final boolean isProOwned() {
        return prefs.getBoolean("pro_owned", false);
    }

    public final void startConnection() {
        BillingConnection connection = billingClient;
        if (connection.connected ? true : connection.isReady()) {
            queryProductDetails();
            return;
        }
        if (connecting) {
            return;
        }
        connecting = true;
        statusMessage = "Connecting to Google Play...";
        notifyListeners();
        // The status is published before connecting, so listeners see the progress text at once.
        billingClient.startConnection(new BillingRequest(this));
    }

    /**
     * Asks for the details of a single "inapp" product and, as a separate call, for owned
     * purchases; each answer goes to its own BillingResponseHandler bound to this manager.
     */
    public final void queryProductDetails() {
        ProductQuery product = new ProductQuery();
        ValueHolder paramsBuilder = new ValueHolder(14);
        List<ProductQuery> productList = Collections.singletonList(product);
        if (productList == null || productList.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }
        HashSet<String> productTypes = new HashSet<>();
        for (ProductQuery item : productList) {
            productTypes.add("inapp");
        }
        if (productTypes.size() > 1) {
            throw new IllegalArgumentException("All products should be of the same product type.");
        }
        if ((paramsBuilder.value = com.google.android.gms.internal.play_billing.s.j(productList)) == null) {
            throw new IllegalArgumentException("Product list must be set to a non empty list.");
        }
        BillingRequest request = new BillingRequest();
        request.productList = (com.google.android.gms.internal.play_billing.s) paramsBuilder.value;
        BillingResponseHandler detailsCallback = new BillingResponseHandler(this);
        BillingConnection connection = billingClient;
        connection.queryProductDetails(request, detailsCallback);
        // Also query owned purchases; report a failure when the query can't be scheduled.
        BillingResponseHandler purchasesCallback = new BillingResponseHandler(this);
        // The timeout is 30000 ms, that is 30 seconds; on scheduling failure the unavailable
        // outcome is logged and then passed to the purchases callback.
        if (BillingConnection.runWithTimeout(new PurchasesQueryTask(connection, purchasesCallback), 30000L,
                new com.google.android.gms.internal.play_billing.U_2(11, connection, purchasesCallback),
                connection.timeoutHandler(), connection.executorService()) == null) {
            BillingOutcome outcome = connection.unavailableResult();
            connection.logFailure(25, 9, outcome);
            purchasesCallback.onPurchasesUpdated(outcome, com.google.android.gms.internal.play_billing.w_2.m);
        }
    }

    /**
     * Code 0 with a list is success, and code 1 is a user cancel, which clears the pending flag.
     * Anything else, including code 0 with a null list, becomes a describeError status; e.g. code
     * 0 with no debug message gives "Google Play billing error (0)."
     */
    public final void onPurchasesUpdated(BillingOutcome result, List<PurchaseRecord> purchases) {
        int code = result.responseCode;
        if (code == 0 && purchases != null) {
            processPurchases(purchases, false);
        } else if (code == 1) {
            proPending = false;
            setStatus("Purchase canceled. You were not charged.");
        } else {
            setStatus(describeError(result));
        }
    }

    /**
     * Scans every purchase for "pro_upgrade_lifetime", reading ids from the "productIds" array or,
     * when that key is absent, from the single "productId" field. fromRestore marks a full
     * owned-purchases result, which may also clear cached ownership.
     */
    public final void processPurchases(List<PurchaseRecord> purchases, boolean fromRestore) {
        boolean owned = false;
        boolean pending = false;
        for (PurchaseRecord purchase : purchases) {
            ArrayList<String> productIds = new ArrayList<>();
            JSONObject json = purchase.json;
            if (json.has("productIds")) {
                JSONArray array = json.optJSONArray("productIds");
                if (array != null) {
                    for (int index = 0; index < array.length(); index++) {
                        productIds.add(array.optString(index));
                    }
                }
            } else if (json.has("productId")) {
                productIds.add(json.optString("productId"));
            }
            if (productIds.contains("pro_upgrade_lifetime")) {
                // A purchase state of 4 marks a payment that is still pending.
                if (json.optInt("purchaseState", 1) != 4) {
                    owned = true;
                    // A missing "acknowledged" field counts as acknowledged, so only an explicit
                    // false sends an acknowledgement; the token comes from "token", falling back
                    // to "purchaseToken".
                    if (!json.optBoolean("acknowledged", true)) {
                        String token = json.optString("token", json.optString("purchaseToken"));
                        if (token == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                        TokenRequest ackParams = new TokenRequest(4);
                        ackParams.token = token;
                        billingClient.acknowledgePurchase(ackParams, new BillingResponseHandler(this));
                    }
                } else {
                    pending = true;
                }
            }
        }
        // Written only when owned or on restore: an ordinary update without the product never
        // clears the cache, while a restore that finds none stores false.
        if (owned || fromRestore) {
            prefs.edit().putBoolean("pro_owned", owned).apply();
        }
        // A completed purchase wins over a pending one; e.g. one pending and one completed record
        // give owned true, proPending false and the "Purchase complete" status.
        proPending = pending && !owned;
        if (owned) {
            statusMessage = "Purchase complete. Pro is active.";
        } else if (pending) {
            statusMessage = "Payment is pending. Pro will unlock after Google Play confirms payment.";
        } else if (fromRestore && productDetails != null) {
            statusMessage = "No Pro purchase was found for this Google Play account.";
        }
        notifyListeners();
    }

    /**
     * Codes 3 and 7 have fixed texts; otherwise the debug message is used if it is not blank, else
     * a generic text with the code.
     */
    public final String describeError(BillingOutcome result) {
        String message = result.debugMessage;
        if (result.responseCode == 3) {
            return "Google Play billing is unavailable on this device or account.";
        }
        if (result.responseCode == 7) {
            // Also restarts the flow, which, when already connected, re-queries the product
            // details and owned purchases.
            startConnection();
            return "This item is already owned. Restoring purchase...";
        }
        if (message != null && !message.trim().isEmpty()) {
            return message;
        }
        return "Google Play billing error (" + result.responseCode + ").";
    }

    /**
     * Skips offers with subscription details or a discount and keeps the lowest rank, or the first
     * on ties. Without an offer list, only the default offer is tried under the same test. Returns
     * null when nothing fits or details are not loaded.
     */
    public final ProductOffer selectOffer() {
        ProductListing details = productDetails;
        if (details == null) return null;
        ArrayList<ProductOffer> offers = details.offers;
        if (offers == null || offers.isEmpty()) {
            ProductOffer fallback = details.defaultOffer();
            return fallback != null
                    && fallback.subscriptionDetails == null
                    && fallback.discount == null
                    ? fallback
                    : null;
        }
        ProductOffer selected = null;
        for (ProductOffer offer : offers) {
            if (offer == null || offer.subscriptionDetails != null || offer.discount != null) {
                continue;
            }
            if (selected == null || offer.rank < selected.rank) {
                selected = offer;
            }
        }
        return selected;
    }

    public final void setStatus(String message) {
        statusMessage = message;
        notifyListeners();
    }

    public final void notifyListeners() {
        for (StateListener listener : listeners) {
            listener.onStateChanged();
        }
    }
}
