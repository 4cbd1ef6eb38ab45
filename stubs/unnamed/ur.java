// Stand-in for Google Play services (not usable here), written from this tree's callers (Auth): R8's
// merged client keys; kind tells the keys apart.
package unnamed;

public final class ur {
    public final int kind;

    public ur(int kind) {
        this.kind = kind;
    }
}
