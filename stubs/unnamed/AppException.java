// Stand-in for an unidentified library exception (this tree holds no more of it), written from this
// tree's callers (WrappedFailure): an exception with a message and a cause.
package unnamed;

public class AppException extends Exception {
    public AppException(String message, Throwable cause) {
        super(message, cause);
    }
}
