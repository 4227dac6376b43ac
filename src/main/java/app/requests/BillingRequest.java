package app.requests;

import com.google.android.gms.internal.play_billing.s;

import app.billing.BillingOutcome;
import app.billing.ProductQuery;
import app.consent.BillingManager;

/**
 * Two uses: new BillingRequest() carries the product list of a details query, and
 * new BillingRequest(manager) is the connection listener that queries products and purchases once
 * billing is set up.
 */
public final class BillingRequest {
    public final BillingManager manager;
    public s<ProductQuery> productList;

    public BillingRequest() {
        this(null);
    }

    public BillingRequest(BillingManager manager) {
        this.manager = manager;
    }

    public void onBillingSetupFinished(BillingOutcome result) {
        manager.connecting = false;
        if (result.responseCode == 0) {
            manager.initialized = true;
            manager.queryProductDetails();
            manager.notifyListeners();
        } else {
            manager.setStatus(manager.describeError(result));
        }
    }
}
