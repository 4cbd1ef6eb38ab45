// Stand-in under an R8 short name (kotlin-stdlib / Health Connect client, which R8 renamed in the
// app), written from HealthDataSession, its one caller: kotlin's Pair.
package unnamed;

public final class fq0 {
    public final Object a;
    public final Object b;

    public fq0(Object a, Object b) {
        this.a = a;
        this.b = b;
    }
}
