// Part of the server stand-in (see LocalBackend): the path the notification refresh reads its feed
// from (the tree names no path; this one is a placeholder in the pattern of the server's others).
//   GET /notification-feed.php?device=ID   the feed the host gave it (serverFeed), as it stands:
//       {"serverTime","notificationPreferences":{"enabled",...},"deliveryIntents":[...]}; before the
//       host gives one, a feed with no intents at the time of the request
// Page installs it on the server it starts.
package backend;

import java.time.Instant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationRoutes {
    public static final String PATH = "/notification-feed.php";

    private static JSONObject feed;

    private NotificationRoutes() {
    }

    public static void install(LocalBackend backend) {
        feed = null;
        backend.route(PATH, NotificationRoutes::feed);
    }

    /** The feed the server answers from now on. */
    public static synchronized void setFeed(JSONObject next) {
        feed = next;
    }

    private static synchronized LocalBackend.Answer feed(LocalBackend.Request request) throws JSONException {
        JSONObject answer = feed != null ? feed : new JSONObject()
                .put("serverTime", Instant.now().toString())
                .put("notificationPreferences", new JSONObject().put("enabled", true))
                .put("deliveryIntents", new JSONArray());
        return new LocalBackend.Answer(200, answer);
    }
}
