package cached;

/** Stand-in for dagger's cached provider; compile-only. */
public interface CachedProvider {
    Object get();
}
