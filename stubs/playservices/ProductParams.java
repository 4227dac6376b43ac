package playservices;

import app.billing.ProductListing;
import common.ValueHolder;

/** Stand-in for the billing library's per-product flow parameters: the product to buy. */
public final class ProductParams {
    public final ProductListing product;

    public ProductParams(ValueHolder builder) {
        product = (ProductListing) builder.value;
    }
}
