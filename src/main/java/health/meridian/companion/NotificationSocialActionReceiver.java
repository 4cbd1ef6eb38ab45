package health.meridian.companion;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.SocialActionTask;

public final class NotificationSocialActionReceiver extends BroadcastReceiver {
   /**
    * One thread shared by every receiver instance, so actions run one at a time in arrival order.
    */
   public static final ExecutorService executor = Executors.newSingleThreadExecutor();

   /** The actions the buttons send (the manifest registers the receiver for them). */
   public static final String ACTION_SOCIAL = "health.meridian.companion.SOCIAL_ACTION";
   public static final String ACTION_RETRY = "health.meridian.companion.SOCIAL_ACTION_RETRY";

   @Override
   public final void onReceive(Context context, Intent intent) {
      // goAsync keeps the broadcast pending after onReceive returns. The task is given the
      // PendingResult to finish.
      PendingResult result = this.goAsync();
      SocialActionTask task = new SocialActionTask(context, intent, result, this, 1);
      executor.execute(task);
   }

   /**
    * A Kudos or Comment button (action "kudos" or "comment") for the event, posted for the owner
    * hash. Mutable, so a Comment button's inline reply reaches the receiver.
    */
   public static PendingIntent actionIntent(Context context, String owner, String action, String eventId) {
      Intent intent = new Intent(ACTION_SOCIAL, null, context, NotificationSocialActionReceiver.class)
            .putExtra("owner", owner).putExtra("eventId", eventId).putExtra("socialAction", action);
      return PendingIntent.getBroadcast(context, (eventId + ":" + action).hashCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
   }

   /** The Retry button: sends the stored social action socialActionId again. */
   public static PendingIntent retryIntent(Context context, String owner, String socialActionId, String eventId) {
      Intent intent = new Intent(ACTION_RETRY, null, context, NotificationSocialActionReceiver.class)
            .putExtra("owner", owner).putExtra("eventId", eventId).putExtra("socialActionId", socialActionId);
      return PendingIntent.getBroadcast(context, socialActionId.hashCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
   }
}
