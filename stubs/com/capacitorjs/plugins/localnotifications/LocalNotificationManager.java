// Stand-in for the web bridge's local-notifications plugin (served by no registry), written from
// this tree's callers: schedules a notification as an alarm that TimedNotificationPublisher posts
// when due, or posts it at once when it has no time.
package com.capacitorjs.plugins.localnotifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.getcapacitor.CapConfig;
import com.getcapacitor.PluginCall;

import java.util.List;

import org.json.JSONArray;

public class LocalNotificationManager {
    static final String DEFAULT_CHANNEL = "default";

    public final Context context;
    private final NotificationStorage storage;

    public LocalNotificationManager(NotificationStorage storage, Activity activity, Context context, CapConfig config) {
        this.storage = storage;
        this.context = context;
    }

    /**
     * Replaces any earlier notification with the same id. Answers the ids, or null when the user
     * has turned the app's notifications off (nothing is scheduled then).
     */
    public JSONArray schedule(PluginCall call, List<LocalNotification> notifications) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (!manager.areNotificationsEnabled()) {
            return null;
        }
        JSONArray ids = new JSONArray();
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        for (LocalNotification notification : notifications) {
            manager.cancel(notification.id);
            PendingIntent earlier = PendingIntent.getBroadcast(context, notification.id,
                new Intent(context, TimedNotificationPublisher.class), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
            if (earlier != null) {
                alarms.cancel(earlier);
            }
            if (notification.at == null) {
                post(context, notification);
            } else {
                Intent intent = new Intent(context, TimedNotificationPublisher.class)
                    .putExtra(TimedNotificationPublisher.NOTIFICATION_SOURCE, notification.source);
                PendingIntent pending = PendingIntent.getBroadcast(context, notification.id, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
                long at = notification.at.toEpochMilli();
                if (notification.allowWhileIdle) {
                    alarms.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pending);
                } else {
                    alarms.set(AlarmManager.RTC, at, pending);
                }
            }
            ids.put(notification.id);
        }
        return ids;
    }

    /** Posts the notification now on its channel (a default channel when it names none). */
    static void post(Context context, LocalNotification notification) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        String channel = notification.channelId;
        if (channel == null) {
            channel = DEFAULT_CHANNEL;
            manager.createNotificationChannel(new NotificationChannel(channel, "Default", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int icon = context.getApplicationInfo().icon;
        Notification posted = new Notification.Builder(context, channel)
            .setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_popup_reminder)
            .setContentTitle(notification.title)
            .setContentText(notification.body)
            .setAutoCancel(true)
            .build();
        manager.notify(notification.id, posted);
    }
}
