/*
 * Handles the Pro screen's buttons by action code: 0 closes the activity, 1 starts a purchase, and
 * any other value asks BillingManager to reconnect. The purchase path stops with a status message
 * when Pro is already owned, when the client is not ready or product details are missing (also
 * reconnecting), or when selectOffer finds no offer. Otherwise it wraps the product and the chosen
 * offer token into ProductParams, builds flow parameters around that single entry and launches the
 * billing flow.
 */
package app.consent;

import android.text.TextUtils;
import android.view.View;

import com.velrilor.sb3fileopener.ProActivity;

import common.ValueHolder;
import flow.FlowParamsBuilder;
import app.billing.BillingConnection;
import app.billing.BillingOutcome;
import app.billing.ProductListing;
import app.billing.ProductOffer;
import playservices.ProductParams;
import proto.ProtoBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProClickListener implements View.OnClickListener {
    public final int action;
    public final ProActivity activity;

    public ProClickListener(ProActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                this.activity.finish();
                return;
            }
            case 1: {
                BillingManager billing = activity.billing;
                if (billing.isProOwned()) {
                    billing.setStatus("Pro is already active.");
                    return;
                }

                ProductListing product = billing.productDetails;
                BillingConnection client = billing.billingClient;
                // The connected flag short-circuits isReady(); either being true counts as ready.
                if (!(client.connected ? true : client.isReady()) || product == null) {
                    billing.setStatus("Purchase details are not ready. Check Google Play and try again.");
                    // Only a reconnection is requested; nothing here retries the purchase once it
                    // completes.
                    billing.startConnection();
                    return;
                }

                ProductOffer offer = billing.selectOffer();
                if (offer == null) {
                    billing.setStatus("No eligible purchase option is available for this account or region.");
                    return;
                }

                // The holder carries the product in value and an offer token in text, and
                // ProductParams is built from it.
                ValueHolder paramsBuilder = new ValueHolder(13, false);
                paramsBuilder.value = product;
                if (product.getPurchaseOffer() != null) {
                    product.getPurchaseOffer().getClass();
                    String purchaseToken = product.getPurchaseOffer().offerToken;
                    if (purchaseToken != null) {
                        paramsBuilder.text = purchaseToken;
                    }
                }

                String offerToken = offer.offerToken;
                // A null or empty token throws IllegalArgumentException out of onClick; nothing
                // here catches it.
                if (TextUtils.isEmpty(offerToken)) {
                    throw new IllegalArgumentException("offerToken can not be empty");
                }

                // Whatever token was stored from the product's own purchase offer, the selected
                // offer's token is the one passed on.
                paramsBuilder.text = offerToken;
                if ((ProductListing) paramsBuilder.value == null) {
                    throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
                }

                List<ProductParams> singleParams = Collections.singletonList(new ProductParams(paramsBuilder));
                ArrayList<ProductParams> paramsList = new ArrayList<>(singleParams);
                if (paramsList.isEmpty()) {
                    throw new IllegalArgumentException("Details of the products must be provided.");
                }

                for (ProductParams params : paramsList) {
                    if (params == null) {
                        throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
                    }
                }

                FlowParamsBuilder flowBuilder = new FlowParamsBuilder(0);
                // optString yields an empty string when packageName is absent, which makes the
                // flag false.
                flowBuilder.hasPackageName = !paramsList.get(0).product.json.optString("packageName").isEmpty();
                boolean hasOldPurchase = !TextUtils.isEmpty(null) || !TextUtils.isEmpty(null);
                boolean noExternalId = TextUtils.isEmpty(null);
                if (hasOldPurchase && !noExternalId) {
                    throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                }

                flowBuilder.updateParams = new ProtoBuilder(10);
                flowBuilder.legacyItems = new ArrayList<>();
                flowBuilder.productParams = com.google.android.gms.internal.play_billing.s.j(paramsList);
                BillingOutcome result = billing.billingClient.launchBillingFlow(activity, flowBuilder);
                // Only failures to launch are reported here; a zero result leaves the status
                // unchanged.
                if (result.responseCode != 0) {
                    billing.setStatus(billing.describeError(result));
                }
                return;
            }
            default: {
                this.activity.billing.startConnection();
                return;
            }
        }
    }
}
