// Stand-in for R8's merged static helpers named jo (this tree holds no more of them), written from
// this tree's callers (AlertDialogFragment): h throws when its argument is null.
package unnamed;

public final class jo {
    public static void h(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
