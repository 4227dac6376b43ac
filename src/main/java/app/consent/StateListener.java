package app.consent;

/**
 * Told when billing state changes.
 */
public interface StateListener {
    void onStateChanged();
}
