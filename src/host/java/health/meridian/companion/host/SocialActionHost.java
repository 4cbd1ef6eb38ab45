package health.meridian.companion.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import health.meridian.companion.NotificationSocialActionReceiver;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Host part for the social buttons of the app's notifications: the user presses a button (its
 * PendingIntent is sent, with the typed text as the inline reply), and the notification as it
 * stands is printed.
 */
public final class SocialActionHost {
    private SocialActionHost() {
    }

    static boolean handle(Page page, String action, JSONObject entry, PrintStream out) throws Exception {
        switch (action) {
            case "pressNotificationButton": {
                String title = entry.getString("button");
                String pressed = press(page, title, entry.has("reply") ? entry.getString("reply") : null);
                out.println(pressed == null ? "no notification has a button " + title : "pressed " + title);
                if (pressed != null) {
                    out.println(pressed);
                }
                return true;
            }
            case "socialNotification": {
                List<String> shown = describeAll(page);
                out.println(shown.isEmpty() ? "no notification with social buttons or status" : String.join("\n", shown));
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Presses the first button titled title on a posted notification: sends its PendingIntent (with
     * the reply as the result of the button's inline reply, when it has one), lets the receiver's
     * work finish, and returns the notification as it then stands, or null when no button matched.
     */
    public static String press(Page page, String title, String reply) throws Exception {
        NotificationManager manager = page.activity.getSystemService(NotificationManager.class);
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            Notification.Action[] actions = posted.getNotification().actions;
            for (int i = 0; actions != null && i < actions.length; i++) {
                if (!title.equals(String.valueOf(actions[i].title))) {
                    continue;
                }
                Intent fillIn = new Intent();
                RemoteInput[] inputs = actions[i].getRemoteInputs();
                if (inputs != null && reply != null) {
                    Bundle results = new Bundle();
                    results.putCharSequence(inputs[0].getResultKey(), reply);
                    RemoteInput.addResultsToIntent(inputs, fillIn, results);
                }
                actions[i].actionIntent.send(page.activity, 0, fillIn);
                settle();
                return describe(page, posted.getId());
            }
        }
        return null;
    }

    /** Lets the broadcast reach the receiver and the receiver's thread finish its work. */
    public static void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        NotificationSocialActionReceiver.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> describeAll(Page page) {
        List<String> shown = new ArrayList<>();
        for (StatusBarNotification posted : page.activity.getSystemService(NotificationManager.class).getActiveNotifications()) {
            Notification notification = posted.getNotification();
            if (notification.actions != null || notification.extras.containsKey("membrance_social_status")) {
                shown.add(describe(page, posted.getId()));
            }
        }
        return shown;
    }

    /** The notification posted under id: its text, social status and buttons. */
    public static String describe(Page page, int id) {
        for (StatusBarNotification posted : page.activity.getSystemService(NotificationManager.class).getActiveNotifications()) {
            if (posted.getId() != id) {
                continue;
            }
            Notification notification = posted.getNotification();
            StringBuilder text = new StringBuilder("notification ").append(id)
                    .append(": ").append(notification.extras.getCharSequence(Notification.EXTRA_TITLE))
                    .append(" / ").append(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            if (notification.extras.containsKey("membrance_social_status")) {
                text.append("\n  status ").append(notification.extras.getString("membrance_social_status"));
            }
            List<String> buttons = new ArrayList<>();
            for (int i = 0; notification.actions != null && i < notification.actions.length; i++) {
                Notification.Action button = notification.actions[i];
                buttons.add(button.title + (button.getRemoteInputs() != null ? " (inline reply)" : ""));
            }
            text.append("\n  buttons ").append(buttons.isEmpty() ? "none" : String.join(", ", buttons));
            return text.toString();
        }
        return "notification " + id + " is gone";
    }
}
