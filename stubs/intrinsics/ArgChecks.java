package intrinsics;

/** Stand-in for Kotlin's Intrinsics: the null and equality checks AppUtils calls. */
public final class ArgChecks {
    public static void checkNotNull(Object value, String name) {
        if (value == null) throw new NullPointerException(name + " must not be null");
    }

    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
