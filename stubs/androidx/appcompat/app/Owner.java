// Stand-in for appcompat (served by no registry as a jar), written from this tree's callers
// (StateHolder): this tree's name for what a state holder is attached to (not identified
// further).
package androidx.appcompat.app;

public class Owner {
}
