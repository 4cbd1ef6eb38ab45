// Stand-in for the bridge's file-system library (served by no registry), written from this tree's
// callers (FileOpenErrorContinuation): a file that does not exist, by its path.
package unnamed;

public class MissingFileException extends Exception {
    public final String path;

    public MissingFileException(String path, Throwable cause) {
        super("File does not exist: " + path, cause);
        this.path = path;
    }
}
