package app.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;

import app.consent.ProBadgeSpan;

public final class AssetReader {
    /**
     * Returns "label <badge>suffix": the badge replaces one placeholder character, so menus show a
     * Pro-only item with the PRO badge after its name.
     */
    public static CharSequence lockedLabel(Context context, String label, String suffix) {
        SpannableString text = new SpannableString(label + " \uFFFC" + suffix);
        int badgeAt = label.length() + 1;
        text.setSpan(new ProBadgeSpan(context), badgeAt, badgeAt + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
