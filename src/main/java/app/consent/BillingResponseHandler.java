/*
 * Applies billing callback results to the shared BillingManager, treating response code 0 as
 * success. Product details update productDetails and, when no purchase is pending and Pro is not
 * owned, a status message chosen by product and offer availability. Purchase updates set
 * purchasesUpdated and pass the list to processPurchases, and failures become status text via
 * describeError.
 */
package app.consent;

import app.billing.BillingOutcome;
import app.billing.ProductListing;
import results.ProductsResult;

import java.util.List;

public final class BillingResponseHandler {
    public final BillingManager billing;

    public BillingResponseHandler(BillingManager billing) {
        this.billing = billing;
    }

    public void onAcknowledged(BillingOutcome result) {
        // A failed acknowledgment does not revoke Pro; it only changes the status text.
        if (result.responseCode != 0) {
            billing.setStatus("Pro is active, but Google Play confirmation will be retried later.");
        }
    }

    public void onProductDetailsLoaded(BillingOutcome result, ProductsResult products) {
        if (result.responseCode == 0) {
            List<?> list = (List<?>) products.products;
            // Only the first product is kept; an empty list sets it to null.
            billing.productDetails = list.isEmpty() ? null : (ProductListing) list.get(0);
            if (!billing.proPending && !billing.isProOwned()) {
                if (billing.productDetails == null) {
                    billing.statusMessage = "Pro is not available yet. Confirm the product is active in Play Console.";
                } else if (billing.selectOffer() == null) {
                    billing.statusMessage = "No eligible permanent purchase option is available for this account or region.";
                } else {
                    billing.statusMessage = "Permanent Pro upgrade is available for this Google Play account.";
                }
            }
        } else if (!billing.proPending) {
            billing.statusMessage = billing.describeError(result);
        }

        // Listeners are notified on every outcome, because statusMessage is assigned directly
        // above rather than through setStatus.
        billing.notifyListeners();
    }

    public void onPurchasesUpdated(BillingOutcome result, List purchases) {
        if (result.responseCode == 0) {
            billing.purchasesUpdated = true;
            billing.processPurchases(purchases, true);
            return;
        }
        billing.setStatus(billing.describeError(result));
    }
}
