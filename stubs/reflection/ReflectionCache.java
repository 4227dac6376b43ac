package reflection;

import java.lang.reflect.Method;

/** Stand-in for Kotlin's cached reflective Throwable.addSuppressed lookup; none is needed here. */
public final class ReflectionCache {
    public static Method addSuppressedMethod;
}
