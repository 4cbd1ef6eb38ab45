// Stand-in for a library class R8 named hl (this tree holds no more of it), written from this tree's
// callers (i91): only its type is used.
package unnamed;

public abstract class hl {
}
