// Stand-in for appcompat (served by no registry as a jar), written from this tree's callers
// (StateHolder): this tree's name for the delegate a state holder exposes (not identified
// further).
package androidx.appcompat.app;

public class AppDelegate {
}
