// Stand-in for kotlin.io's file-tree walk (its classes are closed to Java in the served jar), written
// from this tree's callers (FileTreeWalkIterator): the node of a directory. It gives the directory
// itself, then its entries in the order entries() puts them; an unreadable directory has none.
package unnamed;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public abstract class DirectoryNode extends WalkNode {
    public final FileTreeWalkIterator walk;
    private boolean rootVisited;
    private List<File> entries;
    private int index;

    public DirectoryNode(FileTreeWalkIterator walk, File dir) {
        super(dir);
        this.walk = walk;
    }

    /** The directory's entries, in the order they are visited. */
    public abstract List<File> entries(File[] listed);

    @Override
    public File nextFile() {
        if (!rootVisited) {
            rootVisited = true;
            return dir;
        }
        if (entries == null) {
            File[] listed = dir.listFiles();
            entries = entries(listed == null ? new File[0] : listed);
        }
        return index < entries.size() ? entries.get(index++) : null;
    }

    static List<File> asList(File[] listed) {
        return Arrays.asList(listed);
    }
}
