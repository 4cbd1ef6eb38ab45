// Stand-in for androidx.collection (served by no registry), written from this tree's callers
// (CommonHelpers): this tree's name for an array set: its size, key hashes and keys.
package androidx.collection;

public class KeyedArray {
    public int size;
    public int[] hashes = new int[0];
    public Object[] keys = new Object[0];
}
