package collections;

/** Stand-in for AndroidX ArraySet's storage: parallel sorted hashes and values. */
public class ArraySetData {
    public int[] hashes = new int[0];
    public Object[] array = new Object[0];
    public int size;
}
