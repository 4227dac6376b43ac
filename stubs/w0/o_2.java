package w0;

import app.transport.EventRecord;
import com.google.android.gms.internal.consent_sdk.c3;
import com.google.android.gms.internal.consent_sdk.f_2;
import com.google.android.gms.internal.consent_sdk.z2;

/** Stand-in for a merged builder: the consent form's view builder and the event builder; compile-only. */
public final class o_2 {
    public o_2(z2 module, c3 provider, c3 second, f_2 third, z2 delegate, c3 fourth) {}

    public void a(String name, String value) {}

    public EventRecord b() {
        return null;
    }
}
