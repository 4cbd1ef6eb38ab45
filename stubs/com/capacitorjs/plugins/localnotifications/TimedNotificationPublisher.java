// Stand-in for the web bridge's local-notifications plugin (served by no registry), written from
// this tree's callers: the receiver of a scheduled notification's alarm, which posts it. The stored
// entry stays until the app cancels it.
package com.capacitorjs.plugins.localnotifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.getcapacitor.JSObject;

public class TimedNotificationPublisher extends BroadcastReceiver {
    static final String NOTIFICATION_SOURCE = "LocalNotificationSource";

    @Override
    public void onReceive(Context context, Intent intent) {
        String source = intent.getStringExtra(NOTIFICATION_SOURCE);
        if (source == null) {
            return;
        }
        try {
            LocalNotificationManager.post(context, LocalNotification.buildNotification(new JSObject(source)));
        } catch (Exception e) {
            // a source that no longer parses posts nothing
        }
    }
}
