package app.consent;

import com.velrilor.sb3fileopener.PlayerActivity;

/**
 * Reads one key of player.currentLayout at call time, so the value follows whichever layout is
 * current then. Modes follow setupControls: 0 left, 1 right, 2 space, 3 action, 4 up, and 5 and
 * above down.
 */
public final class ProjectFieldSelector {
    public final int mode;
    public final PlayerActivity player;

    public ProjectFieldSelector(PlayerActivity activity, int mode) {
        this.mode = mode;
        player = activity;
    }

    public final String getValue() {
        return switch (mode) {
            // Each field is cast to String, so a field holding any other type throws
            // ClassCastException.
            case 0 -> (String) player.currentLayout.left;
            case 1 -> (String) player.currentLayout.right;
            case 2 -> (String) player.currentLayout.space;
            case 3 -> (String) player.currentLayout.action;
            case 4 -> (String) player.currentLayout.up;
            default -> (String) player.currentLayout.down;
        };
    }
}
