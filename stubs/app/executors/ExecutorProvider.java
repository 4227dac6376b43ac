package app.executors;

/** Stand-in for the transport's executor type; compile-only. */
public interface ExecutorProvider {}
