package unnamed;

/**
 * A failure that carries what the backend reported about it, and how a sync handles it.
 */
public class ProviderException extends Exception {
    public final ErrorInfo errorInfo;
    public final ErrorType errorType;

    public ProviderException(String message, ErrorInfo errorInfo, ErrorType errorType) {
        super(message);
        this.errorInfo = errorInfo;
        this.errorType = errorType;
    }
}
