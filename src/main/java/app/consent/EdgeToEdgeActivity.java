/*
 * Base activity that, on API 35 and later, draws under the system bars and pads the first content
 * view to keep it clear of them. Below that level, both callbacks do nothing beyond the
 * superclass. onCreate prepares the window, and onContentChanged, which runs after each
 * setContentView, installs the inset listener.
 */
package app.consent;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public abstract class EdgeToEdgeActivity extends Activity {
    public EdgeToEdgeActivity() {}

    @Override
    public final void onContentChanged() {
        super.onContentChanged();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewGroup content = this.findViewById(android.R.id.content);
            if (content != null && content.getChildCount() != 0) {
                View child = content.getChildAt(0);
                // The padding is read before any insets are added, so every inset pass starts from
                // the layout's own values rather than stacking on earlier ones.
                int left = child.getPaddingLeft();
                int top = child.getPaddingTop();
                int right = child.getPaddingRight();
                int bottom = child.getPaddingBottom();
                child.setOnApplyWindowInsetsListener(new InsetsPaddingListener(left, top, right, bottom));
                // Requests an insets pass right away so the padding applies without waiting for
                // the next window change.
                child.requestApplyInsets();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return;
        }
        Window window = this.getWindow();
        Q0.e_2.s(window);
        // Transparent bars show the content behind them, and the padding set in
        // onContentChanged keeps content clear of them.
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }
}
