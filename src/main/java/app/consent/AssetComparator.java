/*
 * Orders asset entries by type, then by name ignoring case; comparing anything other than two
 * AssetEntry objects throws ClassCastException.
 */
package app.consent;

import java.util.Comparator;

public final class AssetComparator implements Comparator {
    public AssetComparator() {}

    @Override
    public final int compare(Object a, Object b) {
        AssetEntry first = (AssetEntry)a;
        AssetEntry second = (AssetEntry)b;
        
        // Type compares case-sensitively and wins first, so ("image", "zeta") sorts before
        // ("sound", "Alpha").
        int byType = first.type.compareTo(second.type);
        if (byType != 0) {
            return byType;
        }
        return first.name.compareToIgnoreCase(second.name);
    }
}
