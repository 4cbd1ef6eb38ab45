package unnamed;

/**
 * Exception carrying a detail message and a cause.
 */
public final class WrappedFailure extends AppException {

    /**
     * Constructs an instance with the specified detail message and cause.
     *
     * @param message the detail message
     * @param cause the cause
     */
    public WrappedFailure(String message, Throwable cause) {
        // Both arguments go to AppException unchanged. This class adds no fields.
        super(message, cause);
    }
}
