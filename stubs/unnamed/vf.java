// Stand-in under an R8 short name (kotlin-stdlib / Health Connect client, which R8 renamed in the
// app), written from HealthDataSession, its one caller: a record type's KClass.
package unnamed;

import kotlin.reflect.KClass;

public final class vf {
    public final KClass a;

    public vf(KClass a) {
        this.a = a;
    }
}
