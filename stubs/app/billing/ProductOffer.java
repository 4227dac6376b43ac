package app.billing;

/** Stand-in for the billing library's one-time purchase offer: a name and an offer token. */
public final class ProductOffer {
    public final String name;
    public final String offerToken;
    public int rank;
    public Object subscriptionDetails;
    public Object discount;

    public ProductOffer(String name, String offerToken) {
        this.name = name;
        this.offerToken = offerToken;
    }
}
