package store;

/** Stand-in for the transport's client health store; compile-only. */
public interface SecondaryStore {}
