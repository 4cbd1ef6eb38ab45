package unnamed;

import android.content.Context;

import androidx.work.NetworkRequestSpec;
import androidx.work.NetworkType;
import androidx.work.OneTimeRequestBuilder;
import androidx.work.WorkConstraints;
import androidx.work.WorkContinuation;
import androidx.work.WorkPolicy;
import androidx.work.WorkScheduler;

import health.meridian.companion.NotificationSocialActionWorker;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one stored social action (the pending map notification-social-actions) to the app's
 * server, and queues the social-action worker that sends them all.
 */
public final class SocialActionDispatcher {
    /** The server's path for social commands: a placeholder, the tree names none. */
    public static final String PATH = "/social-actions.php";

    /**
     * Sends the action id when it belongs to the current owner and (unless force) is still
     * pending. Sent: removed, and the notification shows "sent". A temporary failure throws
     * IOException and leaves it pending; any other failure marks it "failed" and the notification
     * offers Retry.
     */
    public static void dispatch(Context context, String id, boolean force) throws IOException, NoSuchAlgorithmException, JSONException {
        EncryptedHealthStore store = new EncryptedHealthStore(context);
        JSONObject action = store.getSocialAction(id);
        Account account = store.readCredential();
        if (action == null || account == null || !CommonHelpers.hashKey(account).equals(action.optString("owner"))
                || !force && !"pending".equals(action.optString("state"))) {
            return;
        }
        ErrorType failure = send(account, action.getJSONObject("command"));
        String status;
        if (failure == null) {
            store.removeSocialAction(id);
            status = "sent";
        } else if (failure.retryable()) {
            throw new IOException("The server cannot take the social action now");
        } else {
            store.updateSocialActionState(id, "failed");
            status = "failed";
        }
        JSONObject key = new JSONObject().put("owner", action.getString("owner")).put("eventId", action.getString("eventId"));
        HealthConnectStatus.LEVEL_13.getSyncRepository(context)
                .runIfAccountMatches(key.getString("owner"), new NotificationSocialActionTask(context, store, key, status, status.equals("failed") ? id : null, 1));
    }

    /**
     * POSTs the command to the credential's server, signed with its token. Returns null when the
     * server took it, else how the failure is handled (by its status and the error body's code);
     * throws IOException when the request does not get through.
     */
    private static ErrorType send(Account account, JSONObject command) throws IOException {
        try {
            HealthSyncClientKt.serverCall(account, PATH, command);
            return null;
        } catch (ProviderException e) {
            return e.errorType;
        }
    }

    /**
     * Queues the social-action worker once the network is connected, after any run already queued
     * (that run may have read the pending actions before this one was stored).
     */
    public static void enqueue(Context context) {
        OneTimeRequestBuilder builder = new OneTimeRequestBuilder(NotificationSocialActionWorker.class);
        builder.spec.constraints = new WorkConstraints(new NetworkRequestSpec(null), NetworkType.CONNECTED, false, false, false, false, -1L, -1L, Collections.emptySet());
        new WorkContinuation(WorkScheduler.getInstance(context), "membrance-social-actions", WorkPolicy.APPEND_OR_REPLACE, Collections.singletonList(builder.build()), 0).enqueue();
    }
}
