/*
 * Forwards to BillingConnection; without a listener, purchase flows report nothing.
 */
package app.billing;

import android.content.Context;

import app.config.PendingPurchasesConfig;
import app.consent.BillingManager;

/** Stand-in for the billing library's alternative-billing client; behaves as the plain one. */
public final class AlternateBillingConnection extends BillingConnection {
    public AlternateBillingConnection(PendingPurchasesConfig config, Context context, BillingManager listener,
            BillingConnectionBuilder builder) {
        super(config, context, listener, builder);
    }

    public AlternateBillingConnection(PendingPurchasesConfig config, Context context, BillingConnectionBuilder builder) {
        super(config, context, builder);
    }
}
