package intrinsics;

/** Stand-in for Kotlin's function-arity check before a suspend block is invoked; compile-only. */
public final class CoroutineIntrinsics {
    public static void checkArity(int arity, Object function) {
    }
}
