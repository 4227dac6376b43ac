package app.consent;

import java.util.Comparator;

/**
 * Orders by type, case-sensitively, then by name ignoring case. For example, ("image","b") sorts
 * before ("sound","A").
 */
public final class AssetComparator implements Comparator {
    public AssetComparator() {}

    @Override
    public final int compare(Object a, Object b) {
        AssetEntry first = (AssetEntry)a;
        AssetEntry second = (AssetEntry)b;
        
        int i2 = first.type.compareTo(second.type);
        if (i2 != 0) {
            return i2;
        }
        return first.name.compareToIgnoreCase(second.name);
    }
}
