package common;

import android.app.Activity;
import android.content.SharedPreferences;

import app.consent.ConsentErrorHandler;
import com.google.android.gms.internal.consent_sdk.E_2;
import com.google.android.gms.internal.consent_sdk.a_2;
import com.google.android.gms.internal.consent_sdk.b_2;
import com.google.android.gms.internal.consent_sdk.c3;
import shared.TaggedObject;

/**
 * Stand-in for the consent SDK's info update request. No network: the first request finds consent
 * required with a form available (status 2); a known status is kept. Success is reported on the
 * main thread.
 */
public final class ConsentRequestTask implements Runnable {
    public final b_2 client;
    public final i1.b_2 onSuccess;

    public ConsentRequestTask(b_2 client, Activity activity, TaggedObject params, i1.b_2 onSuccess,
            ConsentErrorHandler onFailure) {
        this.client = client;
        this.onSuccess = onSuccess;
    }

    @Override
    public void run() {
        SharedPreferences prefs = ((a_2) ((c3) client.d).c()).b;
        if (prefs.getInt("consent_status", 0) == 0) {
            prefs.edit().putInt("consent_status", 2).commit();
        }
        E_2.a.post(onSuccess::a);
    }
}
