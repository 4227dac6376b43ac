package com.google.android.gms.internal.consent_sdk;

import shared.TaggedObject;

/**
 * Stand-in for the consent information. Status is "consent_status" in a.b (0 unknown, 1 not
 * required, 2 required, 3 obtained). g: an info update was requested (lock d); h: a retry is in
 * progress (lock e).
 */
public final class Z0_2 {
    public final a_2 a;
    public final b_2 b;
    public final o_2 c;
    public final Object d = new Object();
    public final Object e = new Object();
    public final z_2 f;
    public boolean g;
    public boolean h;
    public TaggedObject i;

    public Z0_2(a_2 a, b_2 b, o_2 c, z_2 f) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.f = f;
    }

    private int status() {
        return a.b.getInt("consent_status", 0);
    }

    // True when no consent form is needed.
    public boolean a() {
        return status() != 2;
    }

    // Privacy options requirement: 3 is required, always so here.
    public int b() {
        return 3;
    }

    public void c(boolean retrying) {
        synchronized (e) {
            h = retrying;
        }
    }

    public boolean d() {
        synchronized (d) {
            return g;
        }
    }

    public boolean e() {
        synchronized (e) {
            return h;
        }
    }

    public boolean canRequestAds() {
        int s = status();
        return s == 1 || s == 3;
    }

    public boolean canShowPersonalizedAds() {
        return canRequestAds();
    }
}
