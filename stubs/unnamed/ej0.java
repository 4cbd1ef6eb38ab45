// Stand-in for a library interface R8 named ej0 (this tree holds no more of it), written from this
// tree's callers (BackInvokedAdapter, kind 1): an action a platform back invocation runs.
package unnamed;

public interface ej0 {
    void a();
}
