/*
 * Called by ConsentManager.notifyListeners; listeners then read the manager's flags themselves.
 */
package app.consent;

public interface ConsentListener {
    void onConsentChanged();
}
