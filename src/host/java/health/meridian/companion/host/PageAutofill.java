package health.meridian.companion.host;

import android.view.autofill.AutofillManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAutofillManager;

/**
 * Host part: Robolectric's autofill manager keeps no session, so this shadow keeps what the app
 * last did to the autofill session (committed or cancelled) for the host to read.
 */
@Implements(AutofillManager.class)
public class PageAutofill extends ShadowAutofillManager {
    private String session = "open";

    @Implementation
    protected void commit() {
        session = "committed";
    }

    @Implementation
    protected void cancel() {
        session = "cancelled";
    }

    /** "open" until the app commits or cancels the session, then what it did last. */
    public String session() {
        return session;
    }
}
