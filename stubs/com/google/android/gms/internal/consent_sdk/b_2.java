package com.google.android.gms.internal.consent_sdk;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the consent SDK's object graph, one per Application: b holds the Application, c is
 * the executor (and form-service provider), d the store, e the form cache, g the timing record,
 * h the consent information, f and i unused modules.
 */
public final class b_2 {
    private static b_2 instance;
    private final Application app;
    public final z2 b;
    public final D_2 c;
    public final c3 d;
    public final c3 e;
    public final c3 f;
    public final c3 g;
    public final c3 h;
    public final f_2 i;

    private b_2(Application app) {
        this.app = app;
        a_2 store = new a_2(app.getSharedPreferences("consent_info", Context.MODE_PRIVATE));
        b = new z2(0, app);
        c = new D_2();
        d = c3.a(() -> store);
        p_2 form = new p_2(store);
        o_2 forms = new o_2(c3.a(() -> new c(this)), c, form, new k_2(app, null, null, form, null, null));
        e = c3.a(() -> forms);
        f = c3.a(() -> null);
        g = c3.a(z_2::new);
        h = c3.a(() -> new Z0_2(store, this, forms, new z_2()));
        i = new f_2();
    }

    // A new Application (as each test has) gets a new graph, so no state outlives it.
    public static synchronized b_2 p(Context context) {
        Application app = (Application) context.getApplicationContext();
        if (instance == null || instance.app != app) instance = new b_2(app);
        return instance;
    }
}
