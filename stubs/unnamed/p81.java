// Stand-in under an R8 short name (kotlin-stdlib / Health Connect client, which R8 renamed in the
// app), written from HealthDataSession, its one caller: kotlin's failed checkNotNull.
package unnamed;

public final class p81 {
    public static void s(String message) {
        throw new IllegalStateException(message);
    }
}
