/*
 * Forwards touches on one control view to PlayerActivity.handleControllerDrag with the view's id
 * string, but only while activity.reserved is set; otherwise it returns false so the touch goes on
 * to normal handling.
 */
package app.consent;

import android.view.MotionEvent;
import android.view.View;

import com.velrilor.sb3fileopener.PlayerActivity;

public final class PlayerTouchListener implements View.OnTouchListener {
    public final PlayerActivity activity;
    public final View view;
    public final String path;

    public PlayerTouchListener(PlayerActivity activity, View view, String targetId) {
        this.activity = activity;
        this.view = view;
        path = targetId;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (!activity.reserved) {
            return false;
        }
        activity.handleControllerDrag(this.view, path, event);
        return true;
    }
}
