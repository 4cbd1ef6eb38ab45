/*
 * Robolectric tests of the action buttons on the social activity notification. A press goes
 * through the notification receiver and is recorded as a pending action in the encrypted store
 * under notification-social-actions. NotificationSocialActionWorker then sends it to the local
 * backend's social route, while the notification's status extra and buttons show waiting, sent,
 * failed or too_long. Each test first calls postSocialNotification, which signs in, configures the
 * copies and reconciles feeds until the notification with Kudos and Comment is showing. runWork
 * runs the due work and reports only the social worker's results, and commands and pending read
 * back what reached the server and what stays stored.
 */
package health.meridian.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import androidx.work.WorkScheduler;

import backend.LocalBackend;
import backend.SocialRoutes;

import health.meridian.companion.host.Page;
import health.meridian.companion.host.PageWebView;
import health.meridian.companion.host.SocialActionHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.Account;
import unnamed.CommonHelpers;
import unnamed.EncryptedHealthStore;
import unnamed.HealthConnectStatus;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
public class NotificationSocialActionTest {
    private final Page page;
    private final EncryptedHealthStore store;
    /**
     * Hash key of the signed-in account, set by postSocialNotification; seeded entries use it to
     * count as the current owner's.
     */
    private String owner;

    public NotificationSocialActionTest() {
        // Each test is a fresh start of the app's process: the process-wide coordinator and
        // notification sync are made anew.
        HealthConnectStatus.repository = null;
        HealthConnectStatus.syncRepository = null;
        page = new Page();
        store = new EncryptedHealthStore(page.activity);
    }

    /**
     * Signs in, configures the copies and reconciles two feeds: the second brings one social session
     * (p1:o7) with Kudos and Comment, so the social notification is posted with both buttons.
     */
    private void postSocialNotification() throws Exception {
        JSONObject credential = new JSONObject().put("token", "t1").put("apiBase", page.backend.base())
                .put("deviceId", "d1").put("label", "Ana's phone");
        assertTrue(page.call("MeridianHealthSync", "saveCredential", credential).getBoolean("success"));
        owner = CommonHelpers.hashKey(Account.fromJson(credential));
        JSONObject copies = new JSONObject().put("social_activity", new JSONObject().put("title", "Activity").put("body", "A session ended"));
        assertTrue(page.call("MeridianNotificationSync", "configure", new JSONObject().put("credential", credential).put("copies", copies)).getBoolean("success"));
        JSONObject event = new JSONObject().put("id", "ev1").put("kind", "social_activity").put("scheduledFor", "2026-01-01T00:04:00Z")
                .put("actions", new JSONArray()).put("destination", new JSONObject().put("kind", "social-session").put("id", "p1:o7"))
                .put("socialActions", new JSONObject().put("kudos", true).put("comment", true));
        // The first, empty feed sets a baseline server time. The second is five minutes later and
        // carries an event scheduled a minute before it, so the event is already due and is posted
        // at once, as the buttons check right after confirms.
        for (JSONArray intents : Arrays.asList(new JSONArray(), new JSONArray().put(event))) {
            JSONObject feed = new JSONObject().put("serverTime", intents.length() == 0 ? "2026-01-01T00:00:00Z" : "2026-01-01T00:05:00Z")
                    .put("notificationPreferences", new JSONObject().put("enabled", true)).put("deliveryIntents", intents);
            assertTrue(page.call("MeridianNotificationSync", "reconcile", new JSONObject().put("credential", credential).put("feed", feed)).getBoolean("success"));
        }
        assertEquals(Arrays.asList("Give kudos", "Comment"), buttons());
        // Only the social-action worker runs here; the feed's refresh has no feed to fetch.
        WorkScheduler.getInstance(page.activity).cancelUniqueWork("membrance-notification-refresh");
    }

    private Notification social() {
        for (StatusBarNotification posted : page.activity.getSystemService(NotificationManager.class).getActiveNotifications()) {
            // The social notification is the first active one carrying the
            // membrance_activity_event extra; finding none fails the test.
            if (posted.getNotification().extras.containsKey("membrance_activity_event")) {
                return posted.getNotification();
            }
        }
        throw new AssertionError("no social notification");
    }

    private String status() {
        // Null when the notification carries no status extra, as before any press.
        return social().extras.getString("membrance_social_status");
    }

    private List<String> buttons() {
        List<String> titles = new ArrayList<>();
        for (Notification.Action action : social().actions) {
            titles.add(action.title.toString());
        }
        return titles;
    }

    /** Runs the due work and returns the result of each social-action worker's run. */
    private List<String> runWork() throws Exception {
        List<String> results = new ArrayList<>();
        for (String run : WorkScheduler.getInstance(page.activity).runDue()) {
            if (run.contains("NotificationSocialActionWorker")) {
                // Each run is a string whose last space-separated word is its result, such as
                // success or retry; runs of other workers are dropped.
                results.add(run.substring(run.lastIndexOf(' ') + 1));
            }
        }
        return results;
    }

    /** The social commands the server received. */
    private List<JSONObject> commands() {
        List<JSONObject> bodies = new ArrayList<>();
        for (LocalBackend.Request request : page.backend.received()) {
            if (request.path.equals(SocialRoutes.PATH)) {
                // Asserting inside the collector makes any social command sent without the t1
                // bearer token fail the test.
                assertEquals("Bearer t1", request.headers.get("authorization"));
                bodies.add(request.body);
            }
        }
        return bodies;
    }

    private JSONObject pending() throws Exception {
        JSONObject actions = store.read("notification-social-actions");
        // A store with no entry reads as an empty map, so a length of 0 means nothing is pending.
        return actions == null ? new JSONObject() : actions;
    }

    @Test
    public void anotherAccountsCredentialTakesTheSocialNotificationDown() throws Exception {
        postSocialNotification();
        assertTrue(page.call("MeridianHealthSync", "saveCredential", new JSONObject().put("token", "t2").put("apiBase", page.backend.base())
                .put("deviceId", "d2").put("label", "Bo's phone")).getBoolean("success"));
        // Saving a different account's credential clears the social notification, so no
        // notification is left at all.
        assertEquals(0, page.activity.getSystemService(NotificationManager.class).getActiveNotifications().length);
    }

    @Test
    public void kudosSendsAReactCommandAndTheNotificationShowsItWasSent() throws Exception {
        postSocialNotification();
        SocialActionHost.press(page, "Give kudos", null);
        // The press only records the action and marks the notification waiting; nothing is sent
        // until the worker runs.
        assertEquals("waiting", status());
        assertEquals(1, pending().length());

        assertEquals(Arrays.asList("success"), runWork());
        JSONObject command = commands().get(0);
        assertEquals("react", command.getString("op"));
        // The destination id p1:o7 is split at the colon into profileRef p1 and occurrenceRef o7.
        assertEquals("p1", command.getJSONObject("source").getString("profileRef"));
        assertEquals("o7", command.getString("occurrenceRef"));
        assertTrue(command.getBoolean("nice"));
        // Once sent, the action leaves the pending map, and the buttons stay as they were.
        assertEquals(0, pending().length());
        assertEquals("sent", status());
        assertEquals(Arrays.asList("Give kudos", "Comment"), buttons());
    }

    @Test
    public void aCommentIsSentTrimmedWhenItHasOneTo500CharactersAndOtherwiseTheNotificationSaysSo() throws Exception {
        postSocialNotification();
        // A comment of spaces only trims to nothing and is marked failed without being recorded.
        SocialActionHost.press(page, "Comment", "   ");
        assertEquals("failed", status());
        // The two escapes form one code point stored as two Java chars, so 500 repeats is 1000
        // chars. Since 501 repeats is too long and 500 is accepted, the limit counts code points.
        String emoji = "\uD83C\uDFC3";
        SocialActionHost.press(page, "Comment", emoji.repeat(501));
        assertEquals("too_long", status());
        assertEquals(0, pending().length());
        // Neither rejected comment left work for the social worker.
        assertEquals(Arrays.asList(), runWork());

        SocialActionHost.press(page, "Comment", "  " + emoji.repeat(500) + " ");
        assertEquals("waiting", status());
        assertEquals(Arrays.asList("success"), runWork());
        JSONObject command = commands().get(0);
        assertEquals("comment", command.getString("op"));
        // The leading and trailing spaces are trimmed away before sending.
        assertEquals(emoji.repeat(500), command.getString("body"));
        assertEquals("p1", command.getJSONObject("target").getJSONObject("source").getString("profileRef"));
        assertEquals("o7", command.getJSONObject("target").getString("occurrenceRef"));
        assertEquals(1, commands().size());
        assertEquals("sent", status());
    }

    @Test
    public void aServerFailureIsRetriedWhenTemporaryAndOtherwiseOffersRetryWhichSendsItAgain() throws Exception {
        postSocialNotification();
        SocialActionHost.press(page, "Give kudos", null);
        String id = pending().keys().next();
        page.backend.failNext(SocialRoutes.PATH, 503, null);
        // A 503 is temporary: the worker asks for a retry, the entry stays pending and the
        // notification keeps saying waiting.
        assertEquals(Arrays.asList("retry"), runWork());
        assertEquals("pending", pending().getJSONObject(id).getString("state"));
        assertEquals("waiting", status());

        page.backend.failNext(SocialRoutes.PATH, 400, "INVALID_COMMAND");
        // A 400 with INVALID_COMMAND is final. The run itself succeeds, but the entry is marked
        // failed, the status is failed and a Retry button is added; later runs do not send failed
        // entries again.
        assertEquals(Arrays.asList("success"), runWork());
        assertEquals("failed", pending().getJSONObject(id).getString("state"));
        assertEquals("failed", status());
        assertEquals(Arrays.asList("Give kudos", "Comment", "Retry"), buttons());
        assertEquals(Arrays.asList(), runWork());

        SocialActionHost.press(page, "Retry", null);
        assertEquals("waiting", status());
        assertEquals(Arrays.asList("Give kudos", "Comment"), buttons());
        assertEquals(Arrays.asList("success"), runWork());
        assertEquals("sent", status());
        assertEquals(0, pending().length());
        List<JSONObject> commands = commands();
        assertEquals(3, commands.size());
        // Three commands reached the server: the 503 attempt, the 400 attempt and the retry. The
        // retry's body is identical to the first, so Retry resends the same command.
        assertEquals(commands.get(0).toString(), commands.get(2).toString());
    }

    @Test
    public void pendingActionsOlderThanAWeekArePrunedAndAtMost100AreKept() throws Exception {
        postSocialNotification();
        // Seeds 101 entries. old is eight days old and is pruned as older than a week. The 100 k
        // entries belong to someone else, and k99 has the oldest updatedAt. The new action brings
        // the count back to 101, so the oldest, k99, is dropped and 100 remain.
        long now = System.currentTimeMillis();
        JSONObject seeded = new JSONObject();
        seeded.put("old", new JSONObject().put("owner", owner).put("state", "pending").put("updatedAt", now - 8 * 86_400_000L)
                .put("command", new JSONObject().put("op", "react").put("idempotencyKey", "old")));
        for (int i = 0; i < 100; i++) {
            seeded.put("k" + i, new JSONObject().put("owner", "someone-else").put("state", "failed").put("updatedAt", now - 1000 - i));
        }
        store.write("notification-social-actions", seeded);
        SocialActionHost.press(page, "Give kudos", null);
        assertEquals("waiting", status());
        assertFalse(pending().has("old"));
        assertFalse(pending().has("k99"));
        assertTrue(pending().has("k98"));
        assertEquals(100, pending().length());

        // A full map whose entries carry no time cannot be pruned: the action is not recorded.
        JSONObject undated = new JSONObject();
        for (int i = 0; i < 100; i++) {
            undated.put("u" + i, new JSONObject().put("owner", owner).put("state", "failed"));
        }
        store.write("notification-social-actions", undated);
        SocialActionHost.press(page, "Comment", "Nice");
        assertEquals("failed", status());
        // The stored map is left exactly as written.
        assertEquals(undated.toString(), pending().toString());
    }

    @Test
    public void onlyTheCurrentOwnersActionsAreRecordedAndSent() throws Exception {
        postSocialNotification();
        // The broadcast goes straight to the receiver with an owner that is not the signed-in
        // account's, so nothing is recorded, no status is set and no work runs.
        page.activity.sendBroadcast(new Intent("health.meridian.companion.SOCIAL_ACTION").setClass(page.activity, NotificationSocialActionReceiver.class)
                .putExtra("owner", "someone-else").putExtra("eventId", "ev1").putExtra("socialAction", "kudos"));
        // Lets whatever the receiver started finish before the checks.
        SocialActionHost.settle();
        assertEquals(0, pending().length());
        assertNull(status());
        assertEquals(Arrays.asList(), runWork());

        JSONObject other = new JSONObject().put("owner", "someone-else").put("state", "pending").put("updatedAt", System.currentTimeMillis())
                .put("command", new JSONObject().put("op", "react").put("idempotencyKey", "other"));
        store.write("notification-social-actions", new JSONObject().put("other", other));
        SocialActionHost.press(page, "Give kudos", null);
        assertEquals(Arrays.asList("success"), runWork());
        assertEquals(1, commands().size());
        assertEquals("react", commands().get(0).getString("op"));
        // Another owner's pending entry is neither sent nor changed: the one command is the
        // current owner's react.
        assertEquals(other.toString(), pending().getJSONObject("other").toString());
    }
}
