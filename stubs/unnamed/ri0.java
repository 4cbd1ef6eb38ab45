// Stand-in under an R8 short name (kotlin-stdlib / Health Connect client, which R8 renamed in the
// app), written from HealthDataSession, its one caller: kotlin's mapCapacity and putAll of pairs.
package unnamed;

import java.util.Map;

import kotlin.collections.MapsKt;

public final class ri0 {
    public static int i0(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }
}
