/** Stand-in for the ads SDK's initialisation callback. */
package com.google.android.gms.internal.ads;

import adclient.MobileAdsSettingManager;

public class Hn {
    public Hn(MobileAdsSettingManager manager) {
    }
}
