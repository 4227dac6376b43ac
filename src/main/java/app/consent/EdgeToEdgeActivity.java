package app.consent;

import android.app.Activity;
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
        // On API 35 and later the window draws edge to edge. The content root therefore gets
        // padding for system bars and cutouts; older versions keep the default layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewGroup s = (ViewGroup)this.findViewById(android.R.id.content);
            if (s != null && s.getChildCount() != 0) {
                View child = s.getChildAt(0);
                int i = child.getPaddingLeft();
                int i2 = child.getPaddingTop();
                int i3 = child.getPaddingRight();
                int i4 = child.getPaddingBottom();
                // The padding is read before the listener is attached, so the layout's own padding
                // stays the base for every inset pass.
                child.setOnApplyWindowInsetsListener(new InsetsPaddingListener(i, i2, i3, i4));
                // Forces an inset pass now rather than waiting for the next insets change.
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
        Window w = this.getWindow();
        Q0.e_2.s(w);
        // Color 0 makes the bars transparent, and the padding set in onContentChanged keeps
        // content clear of them.
        w.setStatusBarColor(0);
        w.setNavigationBarColor(0);
    }
}
