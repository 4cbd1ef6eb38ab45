/*
 * Shows and drives the system's side of the app's notifications. It lists posted notifications,
 * lists alarms sorted by trigger time, and fires due alarms. It also switches the app's
 * notifications on or off and sets the feed the server routes serve. Every system service comes
 * from the application context, and alarms are read through Robolectric's shadow. Firing cancels
 * and sends each due alarm's PendingIntent, then drains the main looper so the receivers run.
 */
package health.meridian.companion.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import backend.NotificationRoutes;

import java.io.PrintStream;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlarmManager;

/** The host actions of the notifications: what the system shows, its alarms, and the server's feed. */
final class NotificationHost {
    private NotificationHost() {
    }

    /** Runs action and returns true, or returns false when the action is not one of these. */
    static boolean handle(Page page, String action, JSONObject entry, PrintStream out) throws Exception {
        Context context = page.activity.getApplicationContext();
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        // The shadow exposes the scheduled alarms, which the platform API does not list.
        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        switch (action) {
            case "notifications": {
                StatusBarNotification[] posted = notifications.getActiveNotifications();
                for (StatusBarNotification shown : posted) out.println("notification " + describe(shown));
                if (posted.length == 0) out.println("no notification is showing");
                return true;
            }
            case "alarms": {
                List<ShadowAlarmManager.ScheduledAlarm> scheduled = sorted(alarms);
                for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
                    // Each line gives the trigger time as an instant, the short class name of the
                    // component the PendingIntent targets, and its request code, shown as the
                    // notification it belongs to.
                    out.println("alarm at " + Instant.ofEpochMilli(alarm.getTriggerAtMs()) + (alarm.isAllowWhileIdle() ? " (while idle)" : "")
                            + ": " + shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName()
                            + " for notification " + shadowOf(alarm.operation).getRequestCode());
                }
                if (scheduled.isEmpty()) out.println("no alarm is set");
                return true;
            }
            case "runAlarms": {
                // Time passes for the alarms: each one due by "until" (all of them when left out) goes off.
                long until = entry.has("until") ? Instant.parse(entry.getString("until")).toEpochMilli() : Long.MAX_VALUE;
                int fired = 0;
                // Iterates over a sorted copy, so cancelling alarms inside the loop does not
                // disturb it, and alarms go off earliest first.
                for (ShadowAlarmManager.ScheduledAlarm alarm : sorted(alarms)) {
                    if (alarm.getTriggerAtMs() > until) continue;
                    // Cancelled before sending, so a fired alarm is gone from the schedule.
                    // Receivers run only when the looper idles after the loop, so an alarm a
                    // receiver sets again is not wiped by this cancel.
                    context.getSystemService(AlarmManager.class).cancel(alarm.operation);
                    out.println("alarm at " + Instant.ofEpochMilli(alarm.getTriggerAtMs()) + " goes off");
                    alarm.operation.send();
                    fired++;
                }
                // The sent broadcasts are delivered here, once every due alarm has been sent.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                if (fired == 0) out.println("no alarm is due");
                return true;
            }
            case "notificationsEnabled":
                shadowOf(notifications).setNotificationsEnabled(entry.getBoolean("enabled"));
                out.println("the app's notifications are " + (entry.getBoolean("enabled") ? "on" : "off"));
                return true;
            case "serverFeed":
                // The feed is held statically by NotificationRoutes and is served to later
                // requests.
                NotificationRoutes.setFeed(entry.getJSONObject("feed"));
                return true;
            default:
                return false;
        }
    }

    private static List<ShadowAlarmManager.ScheduledAlarm> sorted(ShadowAlarmManager alarms) {
        // A copy sorted by trigger time; List.sort is stable, so alarms due at the same moment
        // keep the shadow's order.
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = new ArrayList<>(alarms.getScheduledAlarms());
        scheduled.sort(Comparator.comparingLong(ShadowAlarmManager.ScheduledAlarm::getTriggerAtMs));
        return scheduled;
    }

    private static String describe(StatusBarNotification shown) {
        Notification notification = shown.getNotification();
        // Builds "id on channel: title / text", then each action button's title in brackets, then
        // every extra whose key starts with the "membrance_" prefix as key=value.
        StringBuilder text = new StringBuilder().append(shown.getId())
                .append(" on ").append(notification.getChannelId())
                .append(": ").append(notification.extras.getCharSequence(Notification.EXTRA_TITLE))
                .append(" / ").append(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        if (notification.actions != null) {
            for (Notification.Action button : notification.actions) text.append(" [").append(button.title).append("]");
        }
        for (String key : notification.extras.keySet()) {
            if (key.startsWith("membrance_")) text.append(", ").append(key).append("=").append(notification.extras.get(key));
        }
        return text.toString();
    }
}
