package com.google.android.gms.internal.play_billing;

import app.billing.BillingConnection;
import app.billing.BillingOutcome;
import app.consent.BillingResponseHandler;

/** Stand-in for the billing library's timeout action: kind 11 reports a timed-out purchases query. */
public final class U_2 implements Runnable {
    public final int kind;
    public final BillingConnection connection;
    public final BillingResponseHandler callback;

    public U_2(int kind, BillingConnection connection, BillingResponseHandler callback) {
        this.kind = kind;
        this.connection = connection;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Code -3 is the library's service timeout.
        callback.onPurchasesUpdated(new BillingOutcome(-3, "Timeout communicating with service."), w_2.m);
    }
}
