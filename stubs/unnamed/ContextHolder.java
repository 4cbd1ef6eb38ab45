// Stand-in for an unidentified library class (this tree holds no more of it), written from this
// tree's callers (PoolHolder): only its type is used.
package unnamed;

public class ContextHolder {
}
