package backend;

/** Stand-in for the transport's backend registry; compile-only. */
public interface BackendSource {
    Object find(String name);
}
