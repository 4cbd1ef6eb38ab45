// Stand-in for a library class R8 named zr0 (this tree holds no more of it), written from this tree's
// callers (ThreadLocalElement): the type of the value a thread-local context element carries; only its type is used.
package unnamed;

public abstract class zr0 {
}
