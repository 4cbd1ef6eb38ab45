// Stand-in for the web bridge's local-notifications plugin (served by no registry), written from
// this tree's callers: the scheduled notifications kept in the SharedPreferences file
// NOTIFICATION_STORE, keyed by their int id in decimal, the value their JSON source.
package com.capacitorjs.plugins.localnotifications;

import android.content.Context;
import android.content.SharedPreferences;

import com.getcapacitor.JSObject;

import java.util.ArrayList;
import java.util.List;

public class NotificationStorage {
    private final Context context;

    public NotificationStorage(Context context) {
        this.context = context;
    }

    public SharedPreferences getStorage(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Every stored notification; an entry that no longer parses is skipped. */
    public ArrayList<LocalNotification> getNotifications() {
        ArrayList<LocalNotification> notifications = new ArrayList<>();
        for (Object source : getStorage("NOTIFICATION_STORE").getAll().values()) {
            try {
                notifications.add(LocalNotification.buildNotification(new JSObject(String.valueOf(source))));
            } catch (Exception e) {
                // not a notification: left out
            }
        }
        return notifications;
    }

    /** Stores the scheduled ones only; one posted at once has nothing left to track. */
    public void saveNotifications(List<LocalNotification> notifications) {
        SharedPreferences.Editor editor = getStorage("NOTIFICATION_STORE").edit();
        for (LocalNotification notification : notifications) {
            if (notification.at != null) {
                editor.putString(String.valueOf(notification.id), notification.source);
            }
        }
        editor.apply();
    }
}
