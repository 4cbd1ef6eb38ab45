// Stand-in for a library class R8 named yg1 (this tree holds no more of it), written from this tree's
// callers (i80): only its type is used.
package unnamed;

public abstract class yg1 {
}
