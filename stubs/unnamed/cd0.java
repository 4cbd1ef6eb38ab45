// Stand-in for Google Play services (not usable here), written from this tree's callers (Auth): R8's
// merged client builders; kind picks which client one builds.
package unnamed;

public final class cd0 {
    public final int kind;

    public cd0(int kind) {
        this.kind = kind;
    }
}
