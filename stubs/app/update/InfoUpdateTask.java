package app.update;

import android.app.Activity;

import com.google.android.gms.internal.consent_sdk.C0_2;
import com.google.android.gms.internal.consent_sdk.b_2;
import shared.TaggedObject;

/** Stand-in for the consent SDK's retried info update; the stand-in's form never needs it. */
public final class InfoUpdateTask implements Runnable {
    public InfoUpdateTask(b_2 client, Activity activity, TaggedObject params, C0_2 onSuccess, C0_2 onFailure) {}

    @Override
    public void run() {}
}
