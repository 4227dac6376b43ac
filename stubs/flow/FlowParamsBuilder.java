package flow;

import java.util.ArrayList;

import com.google.android.gms.internal.play_billing.s;
import playservices.ProductParams;
import proto.ProtoBuilder;

/** Stand-in for the billing library's purchase flow parameters; the stand-in flow ignores them. */
public final class FlowParamsBuilder {
    public boolean hasPackageName;
    public ProtoBuilder updateParams;
    public ArrayList<Object> legacyItems;
    public s<ProductParams> productParams;

    public FlowParamsBuilder(int kind) {}
}
