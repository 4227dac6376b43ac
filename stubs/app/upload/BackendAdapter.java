package app.upload;

import app.transport.EventRecord;

/** Stand-in for a transport backend; compile-only. */
public interface BackendAdapter {
    Object encode(EventRecord event);
}
