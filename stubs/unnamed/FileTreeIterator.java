// Stand-in for kotlin.io's file-tree walk (its classes are closed to Java in the served jar), written
// from this tree's callers (FileTreeWalkIterator): a directory node visiting the entries as listed.
package unnamed;

import java.io.File;
import java.util.List;

public class FileTreeIterator extends DirectoryNode {
    public FileTreeIterator(FileTreeWalkIterator walk, File dir) {
        super(walk, dir);
    }

    @Override
    public List<File> entries(File[] listed) {
        return asList(listed);
    }
}
