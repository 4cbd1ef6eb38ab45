// Stand-in under an R8 short name (kotlin-stdlib, which R8 renamed in the app), written from TaskRunner,
// its one caller: kotlin's collectionSizeOrDefault with 10 for an iterable of unknown size.
package unnamed;

import java.util.Collection;

public final class sg {
    public static int e0(Iterable items) {
        return items instanceof Collection ? ((Collection) items).size() : 10;
    }
}
