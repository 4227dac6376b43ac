package policy;

/** Stand-in for a library's screen-lock state read by LockState.fromPolicy. */
public class ScreenPolicy {
    public boolean locked;
    public boolean paused;
    public boolean reset;
    public int count;
    public int extra;
}
