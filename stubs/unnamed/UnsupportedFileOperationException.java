// Stand-in for the bridge's file-system library (served by no registry), written from this tree's
// callers (FileOpenErrorContinuation): a file operation the storage does not support.
package unnamed;

public class UnsupportedFileOperationException extends Exception {
    public UnsupportedFileOperationException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
