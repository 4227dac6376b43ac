package storage;

/** Stand-in for DataStore's InitializerApi (updateData); compile-only. */
public interface DataUpdater {
    Object update(UpdateBlock block);
}
