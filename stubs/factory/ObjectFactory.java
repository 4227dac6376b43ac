package factory;

/** Stand-in for dagger's factory; compile-only. */
public interface ObjectFactory {
    Object get();
}
