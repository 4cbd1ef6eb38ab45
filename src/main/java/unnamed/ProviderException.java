package unnamed;

/**
 * A failure that carries what the backend reported about it.
 */
public class ProviderException extends Exception {
    public final ErrorInfo errorInfo;

    public ProviderException(String message, ErrorInfo errorInfo) {
        super(message);
        this.errorInfo = errorInfo;
    }
}
