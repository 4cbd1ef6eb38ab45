// Stand-in under an R8 short name (kotlin-stdlib, which R8 renamed in the app), written from TaskRunner,
// its one caller: kotlin's areEqual, null-safe equals.
package unnamed;

import java.util.Objects;

public final class hd0 {
    public static boolean d(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
