// Stand-in under an R8 short name (kotlin-stdlib, which R8 renamed in the app), written from TaskRunner,
// its one caller: kotlin's Unit; a is its one value.
package unnamed;

public final class p91 {
    public static final p91 a = new p91();

    private p91() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
