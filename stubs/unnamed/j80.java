// Stand-in for a library interface R8 named j80 (this tree holds no more of it), written from this
// tree's callers (i80): only its type is used.
package unnamed;

public interface j80 {
}
