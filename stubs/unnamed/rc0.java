// Stand-in under an R8 short name (kotlin-stdlib, which R8 renamed in the app), written from TaskRunner,
// its one caller: kotlin's listOf of one element.
package unnamed;

import java.util.Collections;
import java.util.List;

public final class rc0 {
    public static List B(Object element) {
        return Collections.singletonList(element);
    }
}
