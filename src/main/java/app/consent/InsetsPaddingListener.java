/*
 * Keeps a view's original padding and adds the current system bar and display cutout insets on
 * each side whenever insets are dispatched.
 */
package app.consent;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

public final class InsetsPaddingListener implements View.OnApplyWindowInsetsListener {
    public final int bottom;
    public final int left;
    public final int right;
    public final int top;

    public InsetsPaddingListener(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        WindowInsets windowInsets = insets;
        
        Insets i = windowInsets.getInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout());
        // The padding is always computed from the stored base, so repeated passes don't stack; a
        // base top of 16 with a 63-pixel status bar gives a top padding of 79.
        v.setPadding(left + i.left, top + i.top, right + i.right, bottom + i.bottom);
        // The insets are returned unconsumed, so child views still receive them.
        return windowInsets;
    }
}
