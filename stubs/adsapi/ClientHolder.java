/** Stand-in for the ads SDK's shared client slot. */
package adsapi;

import adclient.AdsClient;

public class ClientHolder {
    public static AdsClient client;
}
