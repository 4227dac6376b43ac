package app.tasks;

import java.util.concurrent.Callable;

import app.billing.BillingConnection;
import app.billing.BillingOutcome;
import app.consent.BillingResponseHandler;

/** Stand-in for the billing library's owned-purchases query: reports what the connection owns. */
public final class PurchasesQueryTask implements Callable<Void> {
    public final BillingConnection connection;
    public final BillingResponseHandler callback;

    public PurchasesQueryTask(BillingConnection connection, BillingResponseHandler callback) {
        this.connection = connection;
        this.callback = callback;
    }

    @Override
    public Void call() throws Exception {
        // Always reports success; the real library queries Play and can fail.
        callback.onPurchasesUpdated(new BillingOutcome(0, ""), connection.ownedPurchases());
        return null;
    }
}
