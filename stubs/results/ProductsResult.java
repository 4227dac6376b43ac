package results;

import java.util.List;

import app.billing.ProductListing;

/** Stand-in for the billing library's product details result: the listed products. */
public final class ProductsResult {
    public final List<ProductListing> products;

    public ProductsResult(List<ProductListing> products) {
        this.products = products;
    }
}
