package app.config;

/** Stand-in for the billing library's pending-purchases setting; nothing reads it. */
public final class PendingPurchasesConfig {
    public PendingPurchasesConfig(int kind) {}
}
