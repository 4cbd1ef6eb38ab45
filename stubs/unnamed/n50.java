// Stand-in under an R8 short name (kotlin-stdlib / Health Connect client, which R8 renamed in the
// app), written from HealthDataSession, its one caller: the read permission of each record type the app reads.
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class n50 {
    public static final Map a = new LinkedHashMap();

    static {
        for (HealthDataType type : HealthDataType.ENTRIES) a.put(type.recordClass, type.permission);
    }
}
