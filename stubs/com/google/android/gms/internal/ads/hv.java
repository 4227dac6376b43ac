/** Stand-in for the ads SDK's string splitter: splits on one char, keeping empty parts. */
package com.google.android.gms.internal.ads;

import java.util.ArrayList;
import java.util.List;

public class hv {
    public final vz separator;

    public hv(vz separator) {
        this.separator = separator;
    }

    public static hv g(vz separator) {
        return new hv(separator);
    }

    public List<String> k(CharSequence text) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == separator.c) {
                parts.add(text.subSequence(start, i).toString());
                start = i + 1;
            }
        }
        parts.add(text.subSequence(start, text.length()).toString());
        return parts;
    }
}
