// Stand-in for kotlin.io's file-tree walk (its classes are closed to Java in the served jar), written
// from this tree's callers (FileTreeWalkIterator): a directory node visiting the subdirectories before
// the files, each group as listed.
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DirsFirstNode extends DirectoryNode {
    public DirsFirstNode(FileTreeWalkIterator walk, File dir) {
        super(walk, dir);
    }

    @Override
    public List<File> entries(File[] listed) {
        List<File> ordered = new ArrayList<>();
        for (File file : listed) {
            if (file.isDirectory()) {
                ordered.add(file);
            }
        }
        for (File file : listed) {
            if (!file.isDirectory()) {
                ordered.add(file);
            }
        }
        return ordered;
    }
}
