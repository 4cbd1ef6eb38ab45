// Stand-in under an R8 short name (kotlin-stdlib / Health Connect client, which R8 renamed in the
// app), written from HealthDataSession, its one caller: the Health Connect read permission of a record type.
package unnamed;

import androidx.health.connect.client.permission.HealthPermission;

public final class d91 {
    public static String y(vf recordClass) {
        return HealthPermission.getReadPermission(recordClass.a);
    }
}
