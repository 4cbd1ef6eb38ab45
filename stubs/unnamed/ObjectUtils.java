// Stand-in for Google Play services (not usable here), written from this tree's callers
// (ParcelableRecord): null-safe equality.
package unnamed;

public final class ObjectUtils {
    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
