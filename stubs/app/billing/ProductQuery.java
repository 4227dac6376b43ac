package app.billing;

/** Stand-in for the billing library's product entry of a details query (always the Pro product). */
public final class ProductQuery {
}
