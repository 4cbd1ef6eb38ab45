// Stand-in for R8's merged static helpers named ContextOps (kotlin and kotlinx internals), written
// from this tree's callers (ParcelableRecord, BlockingTask): a null check and an object's identity in
// hex. Each caller adds the members it calls.
package unnamed;

public final class ContextOps {
    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static String hexAddress(Object value) {
        return Integer.toHexString(System.identityHashCode(value));
    }
}
