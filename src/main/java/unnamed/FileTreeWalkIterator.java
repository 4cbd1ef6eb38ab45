package unnamed;

import java.io.File;
import java.util.ArrayDeque;

import kotlin.collections.AbstractIterator;

/**
 * An iterator that traverses a directory tree step by step, without recursion. When created,
 * it expects a [File] that may point to any kind of file system object.
 *
 * If the [File] in question is a plain file or does not exist, only that file (or nothing) will
 * be returned during the iteration. [File.isDirectory] controls whether a file system object is
 * treated as a directory or not.
 *
 * The behaviour can be customized using the [root] parameter ([WalkOptions]).
 */
// Iteration is depth-first. During iteration a stack of [WalkNode]s is stored on the heap,
// not the call stack.
public final class FileTreeWalkIterator extends AbstractIterator {
    public final WalkOptions root;

    /**
     * The iterator's stack represents the path from a directory at the top of the stack to
     * the tree's root directory at its bottom.
     */
    public final ArrayDeque<WalkNode> stack;

    public FileTreeWalkIterator(WalkOptions root) {
        this.root = root;
        stack = new ArrayDeque<>();
        File dir = root.start;

        // The initial state of the iterator is determined by the start file.
        if (dir.isDirectory()) {
            // A directory start is iterated through a node. A plain file yields only itself.
            stack.push(createNode(dir));
            return;
        }
        if (dir.isFile()) {
            stack.push(new FileEntry(dir));
            return;
        }
        // target does not exist
        done();
    }

    @Override
    public final void computeNext() {
        File next;
        while (true) {
            // The stack's top always represents the directory whose children we're currently
            // going through.
            ArrayDeque<WalkNode> stack = this.stack;
            WalkNode top = stack.peek();
            if (top == null) {
                next = null;
                break;
            }
            next = top.nextFile();
            if (next == null) {
                // An exhausted node is dropped, and its parent continues on the next pass.
                stack.pop();
                continue;
            }
            // The node's own directory and non-directories are returned; subdirectories are entered.
            if (next.equals(top.dir) || !next.isDirectory() || stack.size() >= Integer.MAX_VALUE) {
                break;
            }
            stack.push(createNode(next));
        }
        if (next != null) {
            setNext(next);
            // State 1 means step holds the next element, and state 2 means iteration is done.
            return;
        }
        // No more elements in the stack.
        done();
    }

    /**
     * Returns a [DirectoryNode] object depending on the iterator's order.
     */
    public final DirectoryNode createNode(File directory) {
        int ordinal = root.order.ordinal();
        // Order ordinal 0 and 1 select the node type. Any other ordinal fails.
        if (ordinal != 0) {
            if (ordinal == 1) {
                return new DirsFirstNode(this, directory);
            }
            Assertions.noWhenBranchMatched();
            return null;
        }
        return new FileTreeIterator(this, directory);
    }
}
