/*
 * Holds an app's display label and the package name used to launch it.
 */
package app.consent;

public final class AppInfo {
    public final String label;
    public final String packageName;

    public AppInfo(String label, String packageName) {
        this.label = label;
        this.packageName = packageName;
    }
}
