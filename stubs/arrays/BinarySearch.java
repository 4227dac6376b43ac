package arrays;

/** Stand-in for AndroidX's ContainerHelpers.binarySearch over the first size hashes. */
public final class BinarySearch {
    /** Index of value, or the complement of its insertion point when absent. */
    public static int search(int size, int value, int[] array) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            int midVal = array[mid];
            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        return ~lo;
    }
}
