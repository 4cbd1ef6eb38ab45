package unnamed;

import android.content.Context;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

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
        String status;
        try {
            new BackendClient(account).post(PATH, action.getJSONObject("command"));
            store.removeSocialAction(id);
            status = "sent";
        } catch (ProviderException e) {
            if (e.errorType == ErrorType.TEMPORARY) {
                throw new IOException(e.getMessage(), e);
            }
            store.updateSocialActionState(id, "failed");
            status = "failed";
        }
        JSONObject key = new JSONObject().put("owner", action.getString("owner")).put("eventId", action.getString("eventId"));
        HealthConnectStatus.LEVEL_13.getSyncRepository(context)
                .runIfAccountMatches(key.getString("owner"), new NotificationSocialActionTask(context, store, key, status, status.equals("failed") ? id : null, 1));
    }

    /** Queues the social-action worker, after any run already queued. */
    public static void enqueue(Context context) {
        // TODO: the work stand-in's names (issue12).
    }
}
