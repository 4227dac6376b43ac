/** Stand-in for the ads SDK's ad request builder. */
package adsapi;

public class RequestBuilder {
    public RequestBuilder(int kind) {
    }
}
