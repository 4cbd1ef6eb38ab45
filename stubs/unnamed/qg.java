// Stand-in under an R8 short name (kotlin-stdlib / Health Connect client, which R8 renamed in the
// app), written from HealthDataSession, its one caller: kotlin's toSet.
package unnamed;

import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class qg {
    public static Set C0(Iterable items) {
        return CollectionsKt.toSet(items);
    }
}
