package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import health.meridian.companion.NotificationSocialActionReceiver;

import org.json.JSONObject;

/**
 * The receiver's runnable (kind 1, the only kind built): records the pressed button's social
 * action through NotificationSocialActionTask's receiver mode, marks the notification "waiting"
 * and queues the social-action worker that sends it. The pending result is always finished.
 */
public final class SocialActionTask implements Runnable {
    public final Context context;
    public final Intent intent;
    public final BroadcastReceiver.PendingResult pendingResult;
    public final NotificationSocialActionReceiver receiver;
    public final int kind;

    public SocialActionTask(Context context, Intent intent, BroadcastReceiver.PendingResult pendingResult, NotificationSocialActionReceiver receiver, int kind) {
        this.context = context;
        this.intent = intent;
        this.pendingResult = pendingResult;
        this.receiver = receiver;
        this.kind = kind;
    }

    @Override
    public final void run() {
        try {
            String owner = intent.getStringExtra("owner");
            String eventId = intent.getStringExtra("eventId");
            // A button always carries the owner hash; the Retry button also the stored action's id.
            if (owner != null) {
                EncryptedHealthStore store = new EncryptedHealthStore(context);
                String recorded = (String) new NotificationSocialActionTask(intent.getStringExtra("socialActionId"), store, owner, intent, context, receiver).invoke();
                if (recorded != null) {
                    if (eventId != null) {
                        JSONObject key = new JSONObject().put("owner", owner).put("eventId", eventId);
                        HealthConnectStatus.LEVEL_13.getSyncRepository(context)
                                .runIfAccountMatches(owner, new NotificationSocialActionTask(context, store, key, "waiting", null, 1));
                    }
                    SocialActionDispatcher.enqueue(context);
                }
            }
        } catch (Exception e) {
            Log.w("SocialActionTask", "Social action not recorded", e);
        } finally {
            pendingResult.finish();
        }
    }
}
