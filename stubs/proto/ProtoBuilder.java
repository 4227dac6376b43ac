package proto;

/** Stand-in for the billing library's subscription-update parameters; left empty. */
public final class ProtoBuilder {
    public ProtoBuilder(int kind) {}
}
