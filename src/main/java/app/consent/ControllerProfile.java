/*
 * Seven untyped fields serve two unrelated roles. As a controller key profile, they hold a display
 * name and the key strings for up, down, left, right, space and action, built by presetByName or
 * by ControllerProfileStore. As a factory, the same fields hold sources that c() and get() cast,
 * read and pass to a constructor. So a factory instance must be built with each source in the
 * exact slot those methods expect. Calling either method on a key profile fails with
 * ClassCastException, because its fields are strings.
 */
package app.consent;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.internal.consent_sdk.c3;
import com.google.android.gms.internal.consent_sdk.d3;
import com.google.android.gms.internal.consent_sdk.z2;

import backend.BackendSource;
import cached.CachedProvider;
import common.ValueHolder;
import factory.ObjectFactory;
import provider.ObjectProvider;
import shared.TaggedObject;
import store.PrimaryStore;
import store.SecondaryStore;
import sync.SyncGuard;
import upload.UploadCoordinator;
import upload.UploadScheduler;

import java.util.concurrent.Executor;

// Holds a key profile, or, when used as a factory, the seven dependency sources.
public final class ControllerProfile implements d3, ObjectFactory {
    public Object action;
    public Object down;
    public Object left;
    public Object name;
    public Object right;
    public Object space;
    public Object up;

    public ControllerProfile(Object name, Object up, Object down, Object left, Object right, Object space, Object action) {
        this.name = name;
        this.up = up;
        this.down = down;
        this.left = left;
        this.right = right;
        this.space = space;
        this.action = action;
    }

    /**
     * Unknown or null names fall back to the "Arrow Keys + Space" preset, which maps the same keys
     * as "Arrow Keys" under its own name. For example, "Platform Game" gives the arrow keys, " "
     * for space and "z" for action, while "Custom" also falls back.
     */
    public static ControllerProfile presetByName(String name) {
        return "WASD".equals(name) ? new ControllerProfile("WASD", "w", "s", "a", "d", " ", "Enter") : "WASD + Space".equals(name) ? new ControllerProfile("WASD + Space", "w", "s", "a", "d", " ", "x") : "Platform Game".equals(name) ? new ControllerProfile("Platform Game", "ArrowUp", "ArrowDown", "ArrowLeft", "ArrowRight", " ", "z") : "Arrow Keys".equals(name) ? new ControllerProfile("Arrow Keys", "ArrowUp", "ArrowDown", "ArrowLeft", "ArrowRight", " ", "Enter") : new ControllerProfile("Arrow Keys + Space", "ArrowUp", "ArrowDown", "ArrowLeft", "ArrowRight", " ", "Enter");
    }

    @Override
    public Object c() {
        // name and right are read straight from their holders, while up, down, left and action are
        // resolved by calling c(). space is passed on after only a cast.
        Application application = (Application) ((z2) name).j;
        com.google.android.gms.internal.consent_sdk.a_2 preloaded = (com.google.android.gms.internal.consent_sdk.a_2) ((c3) up)
                .c();
        com.google.android.gms.internal.consent_sdk.s requestService = (com.google.android.gms.internal.consent_sdk.s) ((c3) down).c();
        com.google.android.gms.internal.consent_sdk.g_2 formService = (com.google.android.gms.internal.consent_sdk.g_2) ((c3) left)
                .c();
        com.google.android.gms.internal.consent_sdk.p_2 preferenceService = (com.google.android.gms.internal.consent_sdk.p_2) ((z2) right).j;
        com.google.android.gms.internal.consent_sdk.z_2 loaderService = (com.google.android.gms.internal.consent_sdk.z_2) ((c3) action)
                .c();
        return new com.google.android.gms.internal.consent_sdk.k_2(application, requestService, formService, preferenceService,
                (com.google.android.gms.internal.consent_sdk.n_2) space, loaderService);
    }

    @Override
    public Object get() {
        Context context = (Context) ((ValueHolder) name).value;
        BackendSource backendSource = (BackendSource) ((ObjectProvider) up).get();
        PrimaryStore primaryStore = (PrimaryStore) ((ObjectProvider) down).get();
        UploadScheduler scheduler = (UploadScheduler) ((CachedProvider) left).get();
        Executor executor = (Executor) ((ObjectProvider) right).get();
        SyncGuard guard = (SyncGuard) ((ObjectProvider) space).get();
        // The two tagged objects are built fresh on every call, while the other inputs come from
        // the providers. The left slot must hold a CachedProvider, not an ObjectProvider.
        TaggedObject firstTagged = new TaggedObject(27);
        TaggedObject secondTagged = new TaggedObject(26);
        SecondaryStore secondaryStore = (SecondaryStore) ((ObjectProvider) action).get();
        return new UploadCoordinator(context, backendSource, primaryStore, scheduler, executor, guard, firstTagged, secondTagged,
                secondaryStore);
    }

    public ControllerProfile() {}
}
