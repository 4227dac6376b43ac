package functions;

/** Stand-in for Kotlin's two-argument function type. */
public interface Function2 {
    Object invoke(Object first, Object second);
}
