package app.consent;

import com.velrilor.sb3fileopener.PlayerActivity;

/**
 * Reads one field of player.currentLayout at call time, so the value follows whichever layout is
 * current then. Mode 5 and above return hash.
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
            case 0 -> (String) player.currentLayout.field;
            case 1 -> (String) player.currentLayout.name;
            case 2 -> (String) player.currentLayout.path;
            case 3 -> (String) player.currentLayout.size;
            case 4 -> (String) player.currentLayout.date;
            default -> (String) player.currentLayout.hash;
        };
    }
}
