// Stand-in for R8's merged kotlin helpers named JoinUtils (this tree holds no more of them), written
// from this tree's callers (TimeRangeStage): one step of a data class's hash, (hash + value's hash)
// times the multiplier. Each caller adds the members it calls.
package unnamed;

public final class JoinUtils {
    public static int combineObject(Object value, int hash, int multiplier) {
        return (hash + value.hashCode()) * multiplier;
    }
}
