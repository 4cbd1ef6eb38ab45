// Stand-in for kotlin.io's file-tree walk (its classes are closed to Java in the served jar), written
// from this tree's callers (FileTreeWalkIterator): the order a directory's entries are visited in; a
// directory always comes before its entries.
package unnamed;

public enum WalkOrder {
    /** The entries as the directory lists them. */
    LISTED,
    /** The subdirectories before the files. */
    DIRECTORIES_FIRST,
}
