/*
 * Failure callback for consent work, bound to one ConsentManager and to a kind code fixed at
 * construction. It logs the error message when an error is given, and it always notifies the
 * manager's listeners, even for a null error. Only kind 0 also changes the manager's state flags.
 */
package app.consent;

import android.util.Log;

import errors.ConsentFormError;

public final class ConsentErrorHandler {
    // 0: consent form closed, otherwise privacy options form closed
    public final int kind;
    public final ConsentManager manager;

    public ConsentErrorHandler(ConsentManager manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }

    public final void onConsentInfoUpdateFailure(ConsentFormError error) {
        switch (kind) {
            case 0: {
                ConsentManager consentManager = this.manager;
                consentManager.formShowing = false;
                consentManager.loading = false;
                // The flags are set before notifyListeners so that listeners read the final state.
                consentManager.hasError = true;
                if (error != null) {
                    Log.w("ConsentManager", "Consent form error: " + error.message);
                }
                consentManager.notifyListeners();
                break;
            }
            default: {
                ConsentManager consentManager = this.manager;
                if (error != null) {
                    Log.w("ConsentManager", "Privacy options error: " + error.message);
                }
                consentManager.notifyListeners();
                break;
            }
        }
    }
}
