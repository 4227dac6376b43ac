package upload;

import android.content.Context;

import backend.BackendSource;
import shared.TaggedObject;
import store.PrimaryStore;
import store.SecondaryStore;
import sync.SyncGuard;

import java.util.concurrent.Executor;

/** Stand-in for the transport's uploader; compile-only. */
public final class UploadCoordinator {
    /**
     * Ignores every argument, unlike the real uploader, which keeps them.
     */
    public UploadCoordinator(Context context, BackendSource backends, PrimaryStore store, UploadScheduler scheduler,
            Executor executor, SyncGuard guard, TaggedObject clock, TaggedObject uptime, SecondaryStore health) {}
}
