/*
 * Robolectric tests of the MeridianNotificationSync plugin. They cover scheduling, listing and
 * cancelling local notifications as alarms with entries in the NOTIFICATION_STORE preferences, and
 * checking each call's credential against the stored one. They also cover reconciling server feeds
 * with configured copies, invalidating on preferences, posting missed social alerts, opening the
 * notification settings and running the refresh worker. newProcess clears the process-wide sync
 * before each test, and most tests then call signedIn, so calls made with credential() belong to
 * the stored account. call turns each answer into its data or a rejected message, while alarms and
 * stored read back what was scheduled.
 */
package health.meridian.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.work.Data;
import androidx.work.WorkScheduler;
import androidx.work.WorkerParameters;

import backend.NotificationRoutes;

import health.meridian.companion.host.Page;
import health.meridian.companion.host.PageWebView;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import unnamed.Account;
import unnamed.ContractValidator;
import unnamed.EncryptedHealthStore;
import unnamed.HealthConnectStatus;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
public class NotificationSyncPluginTest {
    private static final String PLUGIN = "MeridianNotificationSync";
    /**
     * Computed once for the class and cut to whole seconds, so offsets such as plusSeconds(1) make
     * a feed exactly that much newer.
     */
    private static final Instant NOW = Instant.now().truncatedTo(ChronoUnit.SECONDS);

    private Page page;
    private EncryptedHealthStore store;

    /** The notification sync is one per process: each test's app gets its own. */
    @Before
    public void newProcess() {
        HealthConnectStatus.syncRepository = null;
    }

    /** The page with Ana signed in; her credential names the local server. */
    private void signedIn() throws Exception {
        page = new Page();
        store = new EncryptedHealthStore(page.activity);
        // The credential is written straight to the store rather than through saveCredential. A
        // call whose credential differs from it in token is not treated as this account's.
        store.writeCredential(new Account("t1", page.backend.base(), "d1", "Ana's phone", null));
    }

    private JSONObject credential() throws Exception {
        return new JSONObject().put("token", "t1").put("apiBase", page.backend.base()).put("deviceId", "d1").put("label", "Ana's phone");
    }

    /** The call's answer: its data when resolved, else {"rejected": message}. */
    private JSONObject call(String method, JSONObject options) throws Exception {
        JSONObject answer = page.call(PLUGIN, method, options);
        return answer.optBoolean("success") ? answer.getJSONObject("data")
                : new JSONObject().put("rejected", answer.getJSONObject("error").getString("message"));
    }

    private JSONObject owned(String key, Object value) throws Exception {
        return new JSONObject().put("credential", credential()).put(key, value);
    }

    private static JSONObject intent(String id, String kind, Instant at) throws Exception {
        // The fact topic sleep is what lets the fact_sleep copy apply to fact intents.
        return new JSONObject().put("id", id).put("kind", kind).put("scheduledFor", at.toString())
                .put("title", "T " + id).put("body", "B " + id).put("fact", new JSONObject().put("topic", "sleep"))
                .put("actions", new JSONArray()).put("planItemId", JSONObject.NULL)
                .put("destination", new JSONObject().put("kind", "assistant")).put("readAt", JSONObject.NULL);
    }

    private static JSONObject feed(Instant serverTime, boolean enabled, JSONObject... intents) throws Exception {
        return new JSONObject().put("serverTime", serverTime.toString())
                .put("notificationPreferences", new JSONObject().put("enabled", enabled))
                .put("deliveryIntents", new JSONArray(intents));
    }

    private static JSONObject copies() throws Exception {
        JSONObject copies = new JSONObject();
        for (String key : new String[] {"fact", "fact_sleep", "check_in", "social_follower"}) {
            copies.put(key, new JSONObject().put("title", "title " + key).put("body", "body " + key));
        }
        return copies;
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf(page.activity.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    private SharedPreferences stored() {
        return page.activity.getSharedPreferences("NOTIFICATION_STORE", Context.MODE_PRIVATE);
    }

    /**
     * The notification's numeric id is the positive hash of the string id, and stored preference
     * keys are that hash as a string. withId false leaves out the notificationId extra.
     */
    private JSONObject localNotification(String id, Instant at, boolean withId) throws Exception {
        JSONObject extra = new JSONObject().put("canStart", true);
        if (withId) extra.put("notificationId", id);
        return new JSONObject().put("id", ContractValidator.positiveHash(id)).put("title", "T").put("body", "B")
                .put("schedule", new JSONObject().put("at", ContractValidator.INSTANT_FORMATTER.format(at)).put("allowWhileIdle", true))
                .put("extra", extra);
    }

    @Test
    public void scheduleSetsAlarmsPendingListsThemAndCancelRemovesThem() throws Exception {
        signedIn();
        Instant at = NOW.plus(2, ChronoUnit.HOURS);
        JSONArray notifications = new JSONArray().put(localNotification("n1", at, true)).put(localNotification("n2", at, false));
        // Schedule answers with empty data and sets both alarms, yet pending lists only n1, the
        // one whose extra names its notificationId.
        assertEquals(0, call("schedule", owned("notifications", notifications)).length());
        assertEquals(2, alarms().size());
        JSONArray pending = call("pending", owned("x", 0)).getJSONArray("notifications");
        assertEquals(1, pending.length());
        assertEquals("n1", pending.getJSONObject(0).getString("id"));
        assertEquals(ContractValidator.INSTANT_FORMATTER.format(at), pending.getJSONObject(0).getString("scheduledFor"));
        assertTrue(pending.getJSONObject(0).getBoolean("canStart"));
        // Cancelling by the string id removes n1's alarm and its stored entry; n2's alarm remains.
        call("cancel", owned("ids", new JSONArray().put("n1")));
        assertEquals(1, alarms().size());
        assertFalse(stored().contains(String.valueOf(ContractValidator.positiveHash("n1"))));
        assertEquals(0, call("pending", owned("x", 0)).getJSONArray("notifications").length());
    }

    @Test
    public void anotherOwnerOrARejectedTokenChangesNothingAndMissingValuesReject() throws Exception {
        signedIn();
        JSONObject bob = credential().put("token", "t2");
        JSONArray notifications = new JSONArray().put(localNotification("n1", NOW.plus(1, ChronoUnit.HOURS), true));
        // This credential differs only in token. Its schedule answers as if it worked but sets
        // nothing, its cancel leaves the owner's alarm in place, and its pending list is empty.
        assertEquals(0, call("schedule", new JSONObject().put("credential", bob).put("notifications", notifications)).length());
        assertTrue(alarms().isEmpty());
        call("schedule", owned("notifications", notifications));
        call("cancel", new JSONObject().put("credential", bob).put("ids", new JSONArray().put("n1")));
        assertEquals(1, alarms().size());
        assertEquals(0, call("pending", new JSONObject().put("credential", bob)).getJSONArray("notifications").length());
        // With the stored feed marked tokenRejected, even the owner's pending list is empty, and a
        // reconcile schedules and cancels nothing.
        store.write("notification-sync-feed", new JSONObject().put("tokenRejected", true));
        assertEquals(0, call("pending", owned("x", 0)).getJSONArray("notifications").length());
        JSONObject zero = call("reconcile", owned("feed", feed(NOW, true)));
        assertEquals(0, zero.getInt("scheduled") + zero.getInt("cancelled"));
        // Besides the credential, owned supplies only x, so each method lacks its own required
        // value; pending rejects when the credential itself is absent.
        for (String[] missing : new String[][] {{"cancel", "x"}, {"schedule", "x"}, {"configure", "x"}, {"invalidate", "x"}, {"reconcile", "x"}}) {
            assertEquals("Required value was null.", call(missing[0], owned(missing[1], 0)).getString("rejected"));
        }
        assertEquals("Required value was null.", call("pending", new JSONObject()).getString("rejected"));
    }

    @Test
    public void reconcileSchedulesTheFeedWithTheConfiguredCopiesAndCancelsWhatLeftIt() throws Exception {
        signedIn();
        JSONObject fact = intent("fact:1", "fact", NOW.plus(1, ChronoUnit.HOURS));
        JSONObject checkIn = intent("check:1", "check_in", NOW.plus(2, ChronoUnit.HOURS)).put("planItemId", "p1").put("actions", new JSONArray().put("complete").put("start"));
        // An hour in the past, so of the three intents in the second reconcile only two are
        // scheduled.
        JSONObject past = intent("fact:0", "fact", NOW.minus(1, ChronoUnit.HOURS));
        // Without copies nothing is scheduled, yet the feed is kept.
        assertEquals(0, call("reconcile", owned("feed", feed(NOW, true, fact))).getInt("scheduled"));
        call("configure", owned("copies", copies()));
        // One second newer than the feed kept above, so this one is accepted over it.
        JSONObject counts = call("reconcile", owned("feed", feed(NOW.plusSeconds(1), true, fact, checkIn, past)));
        assertEquals(2, counts.getInt("scheduled"));
        assertEquals(2, alarms().size());
        JSONObject storedFact = new JSONObject(stored().getString(String.valueOf(ContractValidator.positiveHash("fact:1")), null));
        // The fact intent's topic is sleep, so the fact_sleep copy is used over the plain fact
        // copy. The fact gets the facts channel and MERIDIAN_DISCUSS, while the check-in gets
        // MERIDIAN_GUIDED and the check-in channel.
        assertEquals("title fact_sleep", storedFact.getString("title"));
        assertEquals("meridian_facts", storedFact.getString("channelId"));
        assertEquals("MERIDIAN_DISCUSS", storedFact.getString("actionTypeId"));
        JSONObject storedCheckIn = new JSONObject(stored().getString(String.valueOf(ContractValidator.positiveHash("check:1")), null));
        assertEquals("MERIDIAN_GUIDED", storedCheckIn.getString("actionTypeId"));
        assertEquals("meridian_check_in", storedCheckIn.getString("channelId"));
        // The same feed again changes nothing; showDetails uses the intent's own texts.
        assertEquals(0, call("reconcile", owned("feed", feed(NOW.plusSeconds(1), true, fact, checkIn))).getInt("scheduled"));
        // This feed is two seconds newer and holds only the check-in. The fact that left the feed
        // is cancelled, and the check-in is scheduled again because, with showDetails, its title
        // becomes the intent's own T check:1.
        counts = call("reconcile", owned("feed", feed(NOW.plusSeconds(2), true, checkIn)).put("showDetails", true));
        assertEquals(1, counts.getInt("scheduled"));
        assertEquals(1, counts.getInt("cancelled"));
        assertEquals("T check:1", new JSONObject(stored().getString(String.valueOf(ContractValidator.positiveHash("check:1")), null)).getString("title"));
        // An older feed loses to the cached one.
        assertEquals(0, call("reconcile", owned("feed", feed(NOW, true, fact)).put("showDetails", true)).getInt("scheduled"));
    }

    @Test
    public void preferencesOffCancelAtOnceAndOutliveAFeedThatIsNotNewer() throws Exception {
        signedIn();
        call("configure", owned("copies", copies()));
        JSONObject fact = intent("fact:1", "fact", NOW.plus(1, ChronoUnit.HOURS));
        call("reconcile", owned("feed", feed(NOW, true, fact)));
        assertEquals(1, alarms().size());
        // Turning preferences off cancels the alarm straight away and marks the cached feed
        // invalidated. A feed with the same server time is then still ignored, and only a newer
        // one schedules again.
        call("invalidate", owned("preferences", new JSONObject().put("enabled", false)));
        assertTrue(alarms().isEmpty());
        assertTrue(store.read("notification-sync-feed").getBoolean("invalidated"));
        assertEquals(0, call("reconcile", owned("feed", feed(NOW, true, fact))).getInt("scheduled"));
        assertEquals(1, call("reconcile", owned("feed", feed(NOW.plusSeconds(1), true, fact))).getInt("scheduled"));
    }

    @Test
    public void aNewerFeedPostsMissedSocialAlertsAtOnce() throws Exception {
        signedIn();
        call("configure", owned("copies", copies()));
        call("reconcile", owned("feed", feed(NOW, true)));
        // Thirty seconds before NOW, so already past when both feeds arrive; the newer feed posts
        // it at once instead of scheduling it.
        JSONObject follower = intent("social_follower:u9:1", "social_follower", NOW.minusSeconds(30));
        call("reconcile", owned("feed", feed(NOW.plusSeconds(60), true, follower)));
        NotificationManager manager = page.activity.getSystemService(NotificationManager.class);
        // The alert is looked up by the hash of alert: plus its kind, not of the intent id, and it
        // uses the social_follower copy and the social channel.
        Notification posted = shadowOf(manager).getNotification(ContractValidator.positiveHash("alert:social_follower"));
        assertNotNull(posted);
        assertEquals("title social_follower", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("meridian_social", posted.getChannelId());
    }

    @Test
    public void openSettingsOpensTheAppsNotificationSettings() throws Exception {
        page = new Page();
        // No sign-in is needed: the call answers with empty data and starts the app's notification
        // settings screen for this package.
        assertEquals(0, call("openSettings", new JSONObject()).length());
        Intent started = shadowOf(page.activity.getApplication()).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", started.getAction());
        assertEquals(page.activity.getPackageName(), started.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    /** One run of the refresh worker, as the device starts it: its result. */
    private String runRefresh(WorkScheduler work) {
        // Builds the worker directly with empty input data and returns its result as a string, for
        // comparing with success or retry.
        return new NotificationSyncWorker(page.activity, new WorkerParameters(Data.EMPTY, 0)).startWork().toString();
    }

    @Test
    public void loadStartsTheRefreshWhichFetchesTheFeedAndRetriesTemporaryFailures() throws Exception {
        signedIn();
        WorkScheduler work = WorkScheduler.getInstance(page.activity);
        // Signed in, the plugin's load starts the periodic refresh.
        page.activity.bridge.plugins.get(PLUGIN).getInstance().load();
        // The refresh may be scheduled after load returns, so this polls up to 100 times at 20 ms,
        // about two seconds, for the unique work to appear.
        for (int wait = 0; wait < 100 && !work.works().containsKey("membrance-notification-refresh"); wait++) Thread.sleep(20);
        assertTrue(work.works().containsKey("membrance-notification-refresh"));
        call("configure", owned("copies", copies()));
        // The local server answers the next fetch with this feed; its one future fact becomes one
        // alarm.
        NotificationRoutes.setFeed(feed(NOW, true, intent("fact:1", "fact", NOW.plus(1, ChronoUnit.HOURS))));
        assertTrue(runRefresh(work).equals("success"));
        assertEquals(1, alarms().size());
        page.backend.failNext(NotificationRoutes.PATH, 500, null);
        // A 500 is temporary, so the worker asks to be retried.
        assertTrue(runRefresh(work).equals("retry"));
        // A rejected device token clears what was scheduled and stops the refresh.
        page.backend.failNext(NotificationRoutes.PATH, 401, "INVALID_DEVICE_TOKEN");
        // INVALID_DEVICE_TOKEN is final, so the run reports success. The cached feed gets the
        // tokenRejected flag, which also empties pending.
        assertTrue(runRefresh(work).equals("success"));
        assertTrue(alarms().isEmpty());
        assertFalse(work.works().containsKey("membrance-notification-refresh"));
        assertTrue(store.read("notification-sync-feed").getBoolean("tokenRejected"));
    }
}
