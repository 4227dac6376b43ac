package app.purchase;

/** Stand-in for the billing library's acknowledge parameters: the purchase token. */
public final class TokenRequest {
    public String token;

    public TokenRequest(int kind) {}
}
