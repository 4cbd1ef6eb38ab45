/*
 * Immutable record of one sync diagnostic, holding an id, the instant it occurred, the operation
 * and free-text details, with JSON output plus equality and hashing over all four fields.
 */
package unnamed;

import java.time.Instant;

import org.json.JSONException;
import org.json.JSONObject;

public final class HealthSyncDiagnostic {
    public final String details;
    public final String id;
    public final Instant occurredAt;
    public final String operation;

    public HealthSyncDiagnostic(String id, Instant occurredAt, String operation, String details) {
        this.id = id;
        this.occurredAt = occurredAt;
        this.operation = operation;
        this.details = details;
    }

    /**
     * occurredAt is written as Instant.toString ISO-8601 text, so readers must parse it back; a
     * null occurredAt throws here, while a null string field leaves its key out because
     * JSONObject.put removes a key given null.
     */
    public final JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("id", id)
                .put("occurredAt", occurredAt.toString())
                .put("operation", operation)
                .put("details", details);
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof HealthSyncDiagnostic) {
                HealthSyncDiagnostic that = (HealthSyncDiagnostic) other;
                if (id.equals(that.id)
                        && occurredAt.equals(that.occurredAt)
                        && operation.equals(that.operation)
                        && details.equals(that.details)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the four field hashes with multiplier 31 in the order equals compares them; for
        // hashes 1, 2, 3, 4 it gives ((1*31 + 2)*31 + 3)*31 + 4 = 31810.
        int idHash = id.hashCode() * 31;
        int combined = (occurredAt.hashCode() + idHash) * 31;
        int operationHash = (operation.hashCode() + combined) * 31;
        return details.hashCode() + operationHash;
    }

    @Override
    public final String toString() {
        return "HealthSyncDiagnostic(id=" + id + ", occurredAt=" + occurredAt + ", operation=" + operation
                + ", details=" + details + ")";
    }
}
