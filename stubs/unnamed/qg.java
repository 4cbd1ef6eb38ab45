// Stand-in under an R8 short name (kotlin-stdlib / Health Connect client, which R8 renamed in the
// app), written from HealthDataSession and TaskRunner: kotlin's toSet and firstOrNull.
package unnamed;

import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class qg {
    public static Set C0(Iterable items) {
        return CollectionsKt.toSet(items);
    }

    public static Object o0(List items) {
        return items.isEmpty() ? null : items.get(0);
    }
}
