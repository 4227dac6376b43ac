/** Stand-in for the ads SDK's load error (compile only: loads never fail). */
package adsdk;

public class LoadFailure {
    public String message;
}
