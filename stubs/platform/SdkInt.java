package platform;

/** Stand-in for Kotlin's cached Android SDK level; null takes the direct addSuppressed path. */
public final class SdkInt {
    public static Integer value;
}
