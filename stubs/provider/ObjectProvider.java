package provider;

/** Stand-in for dagger's provider; compile-only. */
public interface ObjectProvider {
    Object get();
}
