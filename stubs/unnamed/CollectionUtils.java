// Stand-in for R8's merged kotlin collection helpers named CollectionUtils, written from this tree's
// callers (BackCallbackHandler): kotlin's toList and distinct.
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class CollectionUtils {
    public static <T> List<T> toList(Iterable<? extends T> items) {
        return CollectionsKt.toList(items);
    }

    public static <T> List<T> distinct(Iterable<? extends T> items) {
        return CollectionsKt.distinct(items);
    }
}
