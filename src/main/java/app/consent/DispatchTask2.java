/*
 * Carries a kind code and two operands so that one class can serve as several callback types: a
 * consent-form launcher, a database function that loads events with their metadata, a deferred
 * store action, and an activity starter. a() and apply() ignore kind and always cast first and
 * second the same way, while b() and run() branch on kind. Each instance must be built with
 * operands that match the method its caller invokes, or the casts throw ClassCastException.
 */
package app.consent;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velrilor.sb3fileopener.MainActivity;
import com.velrilor.sb3fileopener.ProjectDetailActivity;
import com.google.android.gms.internal.consent_sdk.Z0_2;
import com.google.android.gms.internal.consent_sdk.c3;
import com.google.android.gms.internal.consent_sdk.z2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

public final class DispatchTask2 implements i1.b_2, VoidAction, m0.b_2, l0.f_2 {
    public final int kind;
    public final Object first;
    public final Object second;

    public DispatchTask2(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void a() {
        ConsentManager cm = (ConsentManager)first;
        Z0_2 consentInfo = cm.consentInformation;
        // Status is 0 when consentInfo.d() is false and otherwise the stored "consent_status"
        // value; formShowing becomes true only when the status is 2.
        int i = !consentInfo.d() ? 0 : consentInfo.a.b.getInt("consent_status", 0);
        cm.formShowing = i == 2;
        ConsentErrorHandler err = new ConsentErrorHandler(cm, 0);
        EdgeToEdgeActivity activity = (EdgeToEdgeActivity)second;
        com.google.android.gms.internal.consent_sdk.b_2 registry = com.google.android.gms.internal.consent_sdk.b_2.p(activity);
        // When this check holds, the error handler gets a null error and no form is built.
        // Otherwise the current time is added to a queue before the form is looked up.
        if (((Z0_2)((c3)registry.h).c()).a()) {
            err.onConsentInfoUpdateFailure(null);
            return;
        }
        ((Queue)((com.google.android.gms.internal.consent_sdk.z_2)((c3)registry.g).c()).i.get()).add(System.currentTimeMillis());
        com.google.android.gms.internal.consent_sdk.o_2 formManager = (com.google.android.gms.internal.consent_sdk.o_2)((c3)registry.e).c();
        com.google.android.gms.internal.consent_sdk.E_2.a();
        com.google.android.gms.internal.consent_sdk.n_2 showListener = new com.google.android.gms.internal.consent_sdk.n_2(activity, err);
        z2 failureListener = new z2(3, err);
        com.google.android.gms.internal.consent_sdk.E_2.a();
        com.google.android.gms.internal.consent_sdk.p_2 form = (com.google.android.gms.internal.consent_sdk.p_2)formManager.c.get();
        // Without a built form, the failure listener gets an error with code 3 and the message "No
        // available form can be built.", and the show listener is never used.
        if (form == null) {
            failureListener.b(new com.google.android.gms.internal.consent_sdk.n0("No available form can be built.", 3).a());
            return;
        }
        com.google.android.gms.internal.consent_sdk.c builder = (com.google.android.gms.internal.consent_sdk.c)formManager.a.c();
        com.google.android.gms.internal.consent_sdk.b_2 graph = builder.a;
        z2 baseModule = (z2)graph.b;
        c3 provider = c3.a(new com.google.android.gms.internal.consent_sdk.e_2(baseModule, 2));
        z2 formModule = new z2(8, form);
        z2 delegate = new z2(7);
        w0.o_2 formBuilder = new w0.o_2((z2)graph.b, provider, (c3)graph.f, (com.google.android.gms.internal.consent_sdk.f_2)graph.i, delegate, (c3)graph.c);
        com.google.android.gms.internal.consent_sdk.n_2 viewProvider = new com.google.android.gms.internal.consent_sdk.n_2(provider, formBuilder);
        c3 controllerProvider = c3.a(new ControllerProfile((z2)graph.b, (c3)graph.d, provider, (c3)graph.c, formModule, viewProvider, (c3)graph.g));
        // delegate is created a few lines above, so its provider slot starts empty; binding it a
        // second time would throw IllegalStateException.
        if ((c3)delegate.j != null) {
            throw new IllegalStateException();
        }
        delegate.j = controllerProvider;
        com.google.android.gms.internal.consent_sdk.k_2 formController = (com.google.android.gms.internal.consent_sdk.k_2)delegate.c();
        formController.n = true;
        formController.b(showListener, failureListener);
    }

    @Override
    public Object apply(Object arg) {
        SQLiteDatabase database = (SQLiteDatabase)arg;
        l0.h_2 store = (l0.h_2)this.first;
        // The batch size comes from the store's configuration, and every query below draws on
        // whatever part of it is left.
        int maxEvents = store.l.b;
        e0.i_2 context = (e0.i_2)this.second;
        // Events for the context's own priority are loaded first, then every other priority tops
        // up the rest in enum order. For example, with maxEvents 10 and 7 found, the next priority
        // is asked for at most 3, and the loop stops once 10 are held.
        ArrayList events = store.e(database, context, maxEvents);
        for (b0.c priority : b0.c.values()) {
            if (priority == context.c_2) {
                continue;
            }
            int count = events.size();
            int limit = maxEvents - count;
            if (limit <= 0) {
                break;
            }
            // Each extra query uses a copy of the context that keeps the a and b values and swaps
            // only the priority.
            b1.e_2 contextBuilder = e0.i_2.a();
            contextBuilder.k(context.a);
            if (priority == null) {
                throw new NullPointerException("Null priority");
            }
            contextBuilder.l = priority;
            contextBuilder.k = context.b;
            events.addAll(store.e(database, contextBuilder.c(), limit));
        }
        HashMap metadataByEvent = new HashMap();
        // Builds one IN clause covering every loaded id, with commas only between ids; ids 4 and 9
        // give "event_id IN (4,9)".
        StringBuilder selection = new StringBuilder("event_id IN (");
        for (int i = 0; i < events.size(); ++i) {
            selection.append(((l0.b_2) events.get(i)).a);
            if (i < events.size() - 1) {
                selection.append(',');
            }
        }
        selection.append(')');
        Cursor cursor = database.query("event_metadata", new String[]{"event_id", "name", "value"}, selection.toString(), null, null, null, null);
        // Rows are grouped into a set per event id, so one event can carry several name/value
        // pairs. The cursor is closed in finally even if reading fails.
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                Object value = metadataByEvent.get(id);
                if (value == null) {
                    value = new HashSet();
                    metadataByEvent.put(id, value);
                }
                ((Set) value).add(new l0.g_2(cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        // Each event that has metadata is rebuilt with its pairs added and replaced in place
        // through the iterator, which keeps its position and id. Events without metadata stay as
        // they were loaded.
        for (ListIterator iterator = events.listIterator(); iterator.hasNext(); ) {
            l0.b_2 event = (l0.b_2) iterator.next();
            if (!metadataByEvent.containsKey(event.a)) {
                continue;
            }
            w0.o_2 eventBuilder = event.c.c();
            long eventId = event.a;
            for (l0.g_2 metadata : (Iterable<l0.g_2>) metadataByEvent.get(eventId)) {
                eventBuilder.a(metadata.a, metadata.b);
            }
            iterator.set(new l0.b_2(eventId, event.b, eventBuilder.b()));
        }
        return events;
    }

    @Override
    public Object b() {
        switch (kind) {
            case 3: {
                // Kind 3 deletes stored events by id. No statement runs when the iterable is
                // empty.
                l0.h_2 store = (l0.h_2)((k0.j_2)this.first).c_2;
                Iterable iterable = (Iterable) this.second;
                if (iterable.iterator().hasNext()) {
                    String s = "DELETE FROM events WHERE _id in " + l0.h_2.h(iterable);
                    store.a().compileStatement(s).execute();
                }
                return null;
            }
            default: {
                // Any other kind walks a map from String key to Integer count and records each
                // count against its key with reason INVALID_PAYLOD, through f on the uploader's i
                // store. An empty map records nothing.
                k0.j_2 uploader = (k0.j_2)this.first;
                HashMap droppedCounts = (HashMap) this.second;
                for (Object object : droppedCounts.entrySet()) {
                    Map.Entry entry = (Map.Entry) object;
                    int intValue = ((Integer) entry.getValue()).intValue();
                    h0.c reason = h0.c.INVALID_PAYLOD;
                    String key = (String) entry.getKey();
                    ((l0.h_2) uploader.i).f((long) intValue, reason, key);
                }
                return null;
            }
        }
    }

    @Override
    public void run() {
        // Kind 1 starts the intent from a MainActivity and every other kind from a
        // ProjectDetailActivity, so second must be an Intent and first the matching activity.
        Object intent = second;
        Object target = first;
        
        switch (kind) {
            case 1:
        ((MainActivity)target).startActivity((Intent)intent);
        return;
        default:
        ((ProjectDetailActivity)target).startActivity((Intent)intent);
        return;
        }
    }
}
