package unnamed;

/**
 * What a failed backend request reported: its HTTP status, the server and the operation.
 */
public final class ErrorInfo {
    public final Number httpStatus;
    public final String server;
    public final String operation;

    public ErrorInfo(Number httpStatus, String server, String operation) {
        this.httpStatus = httpStatus;
        this.server = server;
        this.operation = operation;
    }
}
