package scopes;

/** Stand-in for a kotlinx.coroutines scope coroutine (its job completion); compile-only. */
public interface Continuation {
    Object makeCompleting(Object state);
}
