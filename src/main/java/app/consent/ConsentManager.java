/*
 * Process-wide holder of consent request state: one lazily created instance keeps the consent
 * information object, four flags and the listener set. requestConsent starts one consent
 * information update at a time for an activity. It passes a DispatchTask2 as the update callback
 * and a kind-0 ConsentErrorHandler as the failure callback. The handler writes the flags back and
 * calls notifyListeners, which reaches every registered ConsentListener.
 */
package app.consent;

import android.content.Context;

import com.google.android.gms.internal.consent_sdk.D_2;
import com.google.android.gms.internal.consent_sdk.Z0_2;
import com.google.android.gms.internal.consent_sdk.b_2;
import com.google.android.gms.internal.consent_sdk.c3;

import common.ConsentRequestTask;
import shared.TaggedObject;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ConsentManager {
    /**
     * Volatile so that the unlocked read in getInstance sees a fully built manager without taking
     * the lock.
     */
    public static volatile ConsentManager instance;
    public final Z0_2 consentInformation;
    public boolean requesting;
    public boolean loading;
    public boolean formShowing;
    public boolean hasError;
    public final CopyOnWriteArraySet<ConsentListener> listeners = new CopyOnWriteArraySet<>();

    public ConsentManager(Context context) {
        this.consentInformation = (Z0_2) ((c3) b_2.p(context).h).c();
    }

    public static ConsentManager getInstance(Context context) {
        ConsentManager consentManager = instance;
        if (consentManager == null) {
            synchronized (ConsentManager.class) {
                consentManager = instance;
                if (consentManager == null) {
                    // Uses the application context so that the shared instance does not keep the
                    // calling activity alive.
                    consentManager = new ConsentManager(context.getApplicationContext());
                    instance = consentManager;
                }
            }
        }
        return consentManager;
    }

    public final void notifyListeners() {
        // The copy-on-write set iterates over a snapshot, so a listener may add or remove
        // listeners during the call without error. A listener added twice is called only once.
        Iterator<ConsentListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            ConsentListener listener = it.next();
            listener.onConsentChanged();
        }
    }

    public final void requestConsent(EdgeToEdgeActivity activity) {
        // While requesting or loading is set, a second request returns here, and nothing starts
        // for an activity that is finishing or destroyed.
        if (activity.isFinishing() || activity.isDestroyed() || this.requesting || this.loading) {
            return;
        }
        this.requesting = true;
        this.loading = true;
        TaggedObject params = new TaggedObject(24);
        Z0_2 consentInformation = this.consentInformation;
        DispatchTask2 updateCallback = new DispatchTask2(0, this, activity);
        ConsentErrorHandler failureCallback = new ConsentErrorHandler(this, 0);
        // Sets fields on the consent information object, one of them under its own lock, and
        // appends the current time to a queue it holds. Only then does the task go to the client's
        // executor.
        synchronized (consentInformation.d) {
            consentInformation.g = true;
        }
        consentInformation.i = params;
        ((Queue) consentInformation.f.f.get()).add(Long.valueOf(System.currentTimeMillis()));
        b_2 consentClient = consentInformation.b;
        ConsentRequestTask task = new ConsentRequestTask(consentClient, activity, params, updateCallback, failureCallback);
        ((D_2) consentClient.c).execute(task);
    }
}
