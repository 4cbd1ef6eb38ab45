package unnamed;

import java.time.Instant;

/**
 * An error report: its id, when it happened, the operation and the report's text.
 */
public final class ErrorReport {
    public final String id;
    public final Instant at;
    public final String operation;
    public final String details;

    public ErrorReport(String id, Instant at, String operation, String details) {
        this.id = id;
        this.at = at;
        this.operation = operation;
        this.details = details;
    }
}
