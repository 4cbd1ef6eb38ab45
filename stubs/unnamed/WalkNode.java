// Stand-in for kotlin.io's file-tree walk (its classes are closed to Java in the served jar), written
// from this tree's callers (FileTreeWalkIterator): a node on the walk's stack; nextFile gives its next
// file, or null when it has none left.
package unnamed;

import java.io.File;

public abstract class WalkNode {
    public final File dir;

    public WalkNode(File dir) {
        this.dir = dir;
    }

    public abstract File nextFile();
}
