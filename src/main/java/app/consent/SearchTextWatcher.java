/*
 * Reapplies the assets activity's filter on every edit of the search text; the before and after
 * callbacks are left empty.
 */
package app.consent;

import android.text.Editable;
import android.text.TextWatcher;

import com.velrilor.sb3fileopener.AssetsActivity;

public final class SearchTextWatcher implements TextWatcher {
    public final AssetsActivity activity;

    public SearchTextWatcher(AssetsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // applyFilter takes no argument, so the changed text is not passed along here.
        this.activity.applyFilter();
    }
}
