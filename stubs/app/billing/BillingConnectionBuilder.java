package app.billing;

import android.content.Context;

import app.config.PendingPurchasesConfig;
import app.consent.BillingManager;

/** Stand-in for the billing library's client builder; never in alternative billing mode. */
public final class BillingConnectionBuilder {
    public BillingManager listener;
    public PendingPurchasesConfig pendingPurchases;
    public boolean enabled;

    public BillingConnectionBuilder(Context context) {}

    public boolean isAlternateMode() {
        return false;
    }
}
