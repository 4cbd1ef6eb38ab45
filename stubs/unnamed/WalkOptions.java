// Stand-in for kotlin.io's file-tree walk (its classes are closed to Java in the served jar), written
// from this tree's callers (FileTreeWalkIterator): where a walk starts and in which order it goes.
package unnamed;

import java.io.File;

public class WalkOptions {
    public final File start;
    public final WalkOrder order;

    public WalkOptions(File start, WalkOrder order) {
        this.start = start;
        this.order = order;
    }
}
