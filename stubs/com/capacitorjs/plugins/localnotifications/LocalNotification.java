// Stand-in for the web bridge's local-notifications plugin (served by no registry), written from
// this tree's callers: one notification as the page describes it, kept with its JSON source.
package com.capacitorjs.plugins.localnotifications;

import com.getcapacitor.JSObject;

import java.text.ParseException;
import java.time.Instant;
import java.time.format.DateTimeParseException;

import org.json.JSONObject;

public class LocalNotification {
    public int id;
    public String title;
    public String body;
    public String channelId;
    /** When it is due; null: posted at once. */
    public Instant at;
    public boolean allowWhileIdle;
    /** The JSON it was built from, as stored. */
    public String source;

    /** Reads id, title, body, channelId and schedule {at, allowWhileIdle}; a bad "at" throws. */
    public static LocalNotification buildNotification(JSObject json) throws ParseException {
        LocalNotification notification = new LocalNotification();
        notification.id = json.optInt("id");
        notification.title = json.optString("title");
        notification.body = json.optString("body");
        notification.channelId = json.isNull("channelId") ? null : json.optString("channelId");
        JSONObject schedule = json.optJSONObject("schedule");
        if (schedule != null && !schedule.isNull("at")) {
            String at = schedule.optString("at");
            try {
                notification.at = Instant.parse(at);
            } catch (DateTimeParseException e) {
                throw new ParseException("Unparseable date: \"" + at + "\"", e.getErrorIndex());
            }
            notification.allowWhileIdle = schedule.optBoolean("allowWhileIdle");
        }
        notification.source = json.toString();
        return notification;
    }
}
