package unnamed;

import java.util.RandomAccess;

/**
 * A list with random access by index.
 */
public abstract class MutableIndexedList extends BaseList
        implements RandomAccess, ResizableList {

    /**
     * Both setters are left to subclasses. This class keeps no state of its own.
     */
    public abstract void setMutable(boolean isMutable);

    public abstract void setCapacity(int capacity);

}
