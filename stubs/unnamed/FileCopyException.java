// Stand-in for the bridge's file-system library (served by no registry), written from this tree's
// callers (DefaultFileException): the failure of a copy; the second constructor copies another's
// message and cause.
package unnamed;

public class FileCopyException extends Exception {
    public FileCopyException() {
    }

    public FileCopyException(FileCopyException other) {
        super(other.getMessage(), other.getCause());
    }
}
