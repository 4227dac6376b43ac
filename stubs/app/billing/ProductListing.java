package app.billing;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the billing library's product details: an in-app product and its offers. */
public final class ProductListing {
    public final JSONObject json = new JSONObject();
    public final ArrayList<ProductOffer> offers = new ArrayList<>();
    /** The one-time offer, which the library also gives apart from the offer list. */
    public final ProductOffer oneTimeOffer;

    public ProductListing(String productId, ProductOffer offer) {
        try {
            json.put("productId", productId).put("type", "inapp");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        oneTimeOffer = offer;
        offers.add(offer);
    }

    public ProductOffer defaultOffer() {
        return oneTimeOffer;
    }

    public ProductOffer getPurchaseOffer() {
        return defaultOffer();
    }
}
