// Stand-in for R8's merged kotlin helpers named JoinUtils (this tree holds no more of them), written
// from this tree's callers (TimeRangeStage): one step of a data class's hash, (hash + value's hash)
// times the multiplier; (SplitTracker) a string template of three parts. Each caller adds the members it calls.
package unnamed;

public final class JoinUtils {
    public static String join(String first, String middle, String last) {
        return first + middle + last;
    }

    public static int combineObject(Object value, int hash, int multiplier) {
        return (hash + value.hashCode()) * multiplier;
    }
}
