// Stand-in for the bridge's file-system library (served by no registry), written from this tree's
// callers (CrossTypeCopyException, DirectoryConflictException): the failure of a file operation.
package unnamed;

public class FileException extends Exception {
    public FileException(String message, Throwable cause) {
        super(message, cause);
    }
}
