package app.consent;

import android.webkit.WebChromeClient;

/** The plain chrome client: the player page needs no dialogs, file choosers or full screen. */
public final class PlayerChromeClient extends WebChromeClient {
    public PlayerChromeClient() {
    }
}
