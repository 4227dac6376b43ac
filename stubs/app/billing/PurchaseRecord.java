package app.billing;

import org.json.JSONObject;

/** Stand-in for the billing library's purchase: the purchase JSON as Google Play sends it. */
public final class PurchaseRecord {
    public final JSONObject json;

    public PurchaseRecord(JSONObject json) {
        this.json = json;
    }
}
