package health.meridian.companion;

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

   @Override
   public final void onReceive(Context context, Intent intent) {
      // goAsync keeps the broadcast pending after onReceive returns. The task is given the
      // PendingResult to finish.
      PendingResult result = this.goAsync();
      SocialActionTask task = new SocialActionTask(context, intent, result, this, 1);
      executor.execute(task);
   }
}
