package app.scheduling;

import app.executors.ExecutorProvider;
import backend.BackendSource;

import java.util.logging.Logger;

/** Stand-in for the transport's event scheduler; compile-only. */
public final class EventDispatcher {
    public static final Logger logger = Logger.getLogger("EventDispatcher");
    public BackendSource backends;
    public ExecutorProvider executor;
}
