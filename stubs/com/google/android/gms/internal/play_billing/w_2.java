package com.google.android.gms.internal.play_billing;

/** Stand-in for the billing library's empty immutable list; m is the shared empty instance. */
public final class w_2<E> extends s<E> {
    @SuppressWarnings("rawtypes")
    public static final w_2 m = new w_2<>();

    w_2() {
        super(new Object[0]);
    }
}
