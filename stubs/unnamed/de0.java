// Stand-in for a library class R8 named de0 (this tree holds no more of it), written from this tree's
// callers (SuspendedInvocation): only its type is used.
package unnamed;

public abstract class de0 {
}
