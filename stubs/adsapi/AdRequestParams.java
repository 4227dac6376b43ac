/** Stand-in for the ads SDK's ad request. */
package adsapi;

public class AdRequestParams {
    public AdRequestParams(RequestBuilder builder) {
    }
}
