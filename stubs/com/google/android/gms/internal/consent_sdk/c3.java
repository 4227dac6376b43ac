package com.google.android.gms.internal.consent_sdk;

/** Stand-in for the consent SDK's cached provider: c() makes the object once and keeps it. */
public class c3 implements d3 {
    private final d3 factory;
    private Object value;

    public c3(d3 factory) {
        this.factory = factory;
    }

    public static c3 a(d3 factory) {
        return new c3(factory);
    }

    @Override
    public synchronized Object c() {
        if (value == null) value = factory.c();
        return value;
    }
}
