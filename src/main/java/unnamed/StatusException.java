/*
 * A checked exception that wraps a Status. Its message joins the status fields d and e with a
 * colon, and uses an empty string when e is null.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public class StatusException extends Exception {
    public StatusException(Status status) {
        super(status.d + ": " + (status.e == null ? "" : status.e));
        this.status = status;
    }

    public final Status status;
}
