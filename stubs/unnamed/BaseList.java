// Stand-in for an unidentified library list base (this tree holds no more of it), written from this
// tree's callers (MutableIndexedList): a list; subclasses give get and size.
package unnamed;

import java.util.AbstractList;

public abstract class BaseList extends AbstractList<Object> {
}
