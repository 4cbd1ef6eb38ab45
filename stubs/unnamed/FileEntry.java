// Stand-in for kotlin.io's file-tree walk (its classes are closed to Java in the served jar), written
// from this tree's callers (FileTreeWalkIterator): the node of a walk that starts at a plain file, which
// it gives once.
package unnamed;

import java.io.File;

public class FileEntry extends WalkNode {
    private boolean visited;

    public FileEntry(File file) {
        super(file);
    }

    @Override
    public File nextFile() {
        if (visited) {
            return null;
        }
        visited = true;
        return dir;
    }
}
