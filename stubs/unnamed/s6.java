// Stand-in for a library class R8 named s6 (this tree holds no more of it), written from this tree's
// callers (BackInvokedAdapter, kind 0): what a platform back invocation is handed to.
package unnamed;

public abstract class s6 {
    public abstract void D();
}
