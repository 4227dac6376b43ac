/** Stand-in for the ads SDK's mediation ad view (compile only). */
package adsdk;

public class AdContainerView {
}
