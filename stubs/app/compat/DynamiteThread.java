package app.compat;

/** Stand-in for the Play services dynamite loader thread; it has no work of its own. */
public class DynamiteThread extends Thread {
    public DynamiteThread(ThreadGroup group, String name) {
        super(group, name);
    }
}
