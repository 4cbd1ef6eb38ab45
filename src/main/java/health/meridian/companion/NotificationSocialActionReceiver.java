/*
 * Handles notification social-action broadcasts off the main thread and builds the PendingIntent
 * for their Retry button.
 */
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
    * One worker thread, so broadcasts are handled one after another in arrival order.
    */
   public static final ExecutorService executor = Executors.newSingleThreadExecutor();

   @Override
   public final void onReceive(Context context, Intent intent) {
      // goAsync keeps the broadcast alive after onReceive returns; the PendingResult goes to the
      // task, which has to finish it.
      PendingResult result = this.goAsync();
      SocialActionTask task = new SocialActionTask(context, intent, result, this, 1);
      executor.execute(task);
   }

   /**
    * The Retry button: sends the stored social action socialActionId again. Its action is one the
    * manifest registers the receiver for.
    */
   public static PendingIntent retryIntent(Context context, String owner, String socialActionId, String eventId) {
      Intent intent = new Intent("health.meridian.companion.SOCIAL_ACTION_RETRY", null, context, NotificationSocialActionReceiver.class)
            .putExtra("owner", owner).putExtra("eventId", eventId).putExtra("socialActionId", socialActionId);
      // The request code is the id's hashCode, so each action id gets its own PendingIntent and
      // FLAG_UPDATE_CURRENT refreshes its extras. Two ids with equal hash codes share one
      // PendingIntent, and a null id throws.
      return PendingIntent.getBroadcast(context, socialActionId.hashCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
   }
}
