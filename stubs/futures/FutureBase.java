package futures;

/** Stand-in for AndroidX's AbstractResolvableFuture; compile-only. */
public class FutureBase {
    public boolean setException(Throwable failure) {
        return false;
    }
}
