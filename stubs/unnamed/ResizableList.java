// Stand-in for an unidentified library interface (this tree holds no more of it), written from this
// tree's callers (MutableIndexedList): only its type is used.
package unnamed;

public interface ResizableList {
}
