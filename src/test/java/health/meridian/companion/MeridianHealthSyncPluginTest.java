/*
 * Robolectric tests of the MeridianHealthSync plugin, run against a local backend that records
 * each request and can fail the next one to a given path. A sync takes a saved credential, checks
 * Health Connect, loads the service's connection from /connections.php, checks the granted
 * permissions, reads the records of the service's origin app, posts them to /health-records.php
 * and ends with a finish event. Tests check the resulting state, the requests the backend
 * received, the encrypted store's checkpoint and history files, and the background work queued in
 * WorkScheduler. Static repositories are reset per test so no state leaks through the process.
 */
package health.meridian.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import health.meridian.companion.host.HealthConnectHost;
import health.meridian.companion.host.Page;
import health.meridian.companion.host.PageWebView;

import androidx.work.WorkScheduler;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.EncryptedHealthStore;
import unnamed.HealthConnectStatus;
import unnamed.HealthService;
import unnamed.ServiceNames;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
public class MeridianHealthSyncPluginTest {
    /**
     * The service used by every call here; its runs upload only records from the SAMSUNG origin
     * package.
     */
    private static final String SERVICE = "samsung_health";

    private final Page page;

    public MeridianHealthSyncPluginTest() {
        // Each test is a fresh start of the app's process: the process-wide coordinator and
        // notification sync are made anew.
        HealthConnectStatus.repository = null;
        HealthConnectStatus.syncRepository = null;
        page = new Page();
    }

    private JSONObject call(String method, JSONObject options) throws Exception {
        return page.call("MeridianHealthSync", method, options);
    }

    private JSONObject sync(String method) throws Exception {
        // Every sync-plugin call names the service, and the answer must succeed before its data is
        // returned.
        return resolved(call(method, new JSONObject().put("service", SERVICE)));
    }

    private static JSONObject resolved(JSONObject answer) throws Exception {
        assertTrue(String.valueOf(answer), answer.getBoolean("success"));
        return answer.getJSONObject("data");
    }

    private void signIn(String token) throws Exception {
        // The stored apiBase reads back as page.backend.base(), which the first test checks, so
        // the calls go to the local backend.
        resolved(call("saveCredential", new JSONObject().put("token", token).put("apiBase", "$BACKEND")
                .put("deviceId", "device-1").put("label", "Ana's phone")));
    }

    private void connect(String... types) throws Exception {
        page.backend.health.connect(SERVICE, new JSONArray(types), true, null);
    }

    private void installHealthConnect(String... permissions) throws Exception {
        // The printed output of these host actions is not needed, so it goes to a buffer that is
        // never read.
        PrintStream out = new PrintStream(new ByteArrayOutputStream());
        HealthConnectHost.handle(page, "installHealthConnect", new JSONObject(), out);
        HealthConnectHost.handle(page, "grantHealthPermissions", new JSONObject().put("permissions", new JSONArray(permissions)), out);
    }

    /** Other apps write these records into Health Connect (HealthConnectHost's form). */
    private void put(JSONObject... records) throws Exception {
        HealthConnectHost.handle(page, "putHealthRecords", new JSONObject().put("records", new JSONArray(records)),
                new PrintStream(new ByteArrayOutputStream()));
    }

    private static JSONObject record(String type, String id, String origin) throws Exception {
        // No start time or duration is set here, so the host's defaults apply unless a test adds
        // startHoursAgo or minutes.
        return new JSONObject().put("type", type).put("id", id).put("origin", origin);
    }

    /** The records uploaded since the server's first received requests, by their id (a day's steps: steps:<date>). */
    private java.util.Map<String, JSONObject> uploads(int since) throws Exception {
        // Insertion order follows the requests; a record id sent twice keeps its later body.
        java.util.Map<String, JSONObject> records = new java.util.LinkedHashMap<>();
        for (backend.LocalBackend.Request request : page.backend.received().subList(since, page.backend.received().size())) {
            // Only health-record posts with a body are kept; connection calls and bodyless
            // requests are skipped.
            if (!request.path.equals("/health-records.php") || request.body == null) continue;
            JSONArray batch = request.body.getJSONArray("records");
            for (int i = 0; i < batch.length(); i++) records.put(batch.getJSONObject(i).getString("externalRecordId"), batch.getJSONObject(i));
        }
        return records;
    }

    /** Yesterday, and how many hours ago its noon was. */
    private static final java.time.LocalDate YESTERDAY = java.time.LocalDate.now().minusDays(1);
    /**
     * Fixed when the class loads, in the local time zone: at 09:00 today, yesterday's noon was
     * 21.0 hours ago.
     */
    private static final double YESTERDAY_NOON = java.time.Duration.between(YESTERDAY.atTime(12, 0)
            .atZone(java.time.ZoneId.systemDefault()).toInstant(), java.time.Instant.now()).toMinutes() / 60.0;

    private static final String SAMSUNG = "com.sec.android.app.shealth";
    private static final String GARMIN = "com.garmin.android.apps.connectmobile";

    /** The health sync's scheduled work. */
    private List<String> works() {
        List<String> names = new java.util.ArrayList<>(WorkScheduler.getInstance(page.activity).works().keySet());
        // Only works named with the health sync's prefix count; other scheduled work is dropped.
        names.removeIf(name -> !name.startsWith("membrance-health-"));
        return names;
    }

    /** The health sync's worker runs of the device's next round. */
    private List<String> runWork() throws Exception {
        List<String> runs = WorkScheduler.getInstance(page.activity).runDue();
        // Each run is reported as the worker name plus its result, such as ": retry" or ":
        // success".
        runs.removeIf(run -> !run.contains("HealthSyncWorker"));
        return runs;
    }

    @Test
    public void aCredentialIsSavedReadAndClearedAndAnotherAccountWipesTheSyncFiles() throws Exception {
        signIn("t1");
        JSONObject credential = resolved(call("getCredential", new JSONObject())).getJSONObject("credential");
        assertEquals("t1", credential.getString("token"));
        assertEquals(page.backend.base(), credential.getString("apiBase"));
        EncryptedHealthStore store = new EncryptedHealthStore(page.activity);
        String status = ServiceNames.fileName(HealthService.SAMSUNG_HEALTH, "health-status");
        store.write(status, new JSONObject().put("state", "idle"));
        // Saving the same token again keeps the service's files; a different token wipes the
        // status file.
        signIn("t1");
        assertTrue(store.read(status) != null);
        signIn("t2");
        assertNull(store.read(status));
        resolved(call("clearCredential", new JSONObject()));
        // After clearCredential the credential field comes back as JSON null.
        assertTrue(resolved(call("getCredential", new JSONObject())).isNull("credential"));
    }

    @Test
    public void theStatusOfAServiceNeverSyncedIsIdleAndAServiceIsRequired() throws Exception {
        JSONObject status = sync("getSyncStatus");
        assertEquals("idle", status.getString("state"));
        assertTrue(status.isNull("kind"));
        assertTrue(status.isNull("lastSuccessfulSyncAt"));
        assertFalse(status.getBoolean("historyPending"));
        // With no service given, the call rejects with this message and no status is read.
        JSONObject answer = call("getSyncStatus", new JSONObject());
        assertFalse(answer.getBoolean("success"));
        assertEquals("Required value was null.", answer.getJSONObject("error").getString("message"));
    }

    @Test
    public void aSyncEndsInTheStateItsCredentialHealthConnectAndConnectionGive() throws Exception {
        // Without a credential the sync stops before any request reaches the backend.
        assertEquals("idle", sync("sync").getString("state"));
        assertTrue(page.backend.received().isEmpty());

        signIn("t1");
        String listener = page.post("MeridianHealthSync", "addListener", new JSONObject().put("eventName", "syncStatus"));
        String id = page.post("MeridianHealthSync", "sync", new JSONObject().put("service", SERVICE));
        String event = null;
        for (JSONObject message : page.settle(id)) {
            // The last syncStatus event delivered to the listener is kept; with Health Connect not
            // installed its state is unavailable.
            if (message.getString("callbackId").equals(listener)) event = message.getJSONObject("data").toString();
        }
        JSONObject data = new JSONObject(event);
        assertEquals(SERVICE, data.getString("service"));
        assertEquals("unavailable", data.getString("state"));

        installHealthConnect("android.permission.health.READ_STEPS");
        // The first request is the connection load, sent with the saved token as a Bearer header;
        // with no connection the state is disconnected.
        assertEquals("disconnected", sync("sync").getString("state"));
        assertEquals("/connections.php", page.backend.received().get(0).path);
        assertEquals("Bearer t1", page.backend.received().get(0).headers.get("authorization"));

        // The connection asks for sleep, which is not granted, so the run ends in
        // permissions_required.
        connect("steps", "sleep");
        assertEquals("permissions_required", sync("sync").getString("state"));

        connect("steps");
        // A 503 on the connection load ends the run in error, with diagnostic details that begin
        // with "App: ".
        page.backend.failNext("/connections.php", 503, null);
        JSONObject failed = sync("sync");
        assertEquals("error", failed.getString("state"));
        assertTrue(failed.getJSONObject("diagnostic").getString("details"), failed.getJSONObject("diagnostic").getString("details").startsWith("App: "));
    }

    @Test
    public void theServerDecidesSignInAndAChangedConnectionRestartsTheRunOnce() throws Exception {
        signIn("t1");
        installHealthConnect("android.permission.health.READ_STEPS");
        // The server's 401 with this code is what moves the state to sign_in_required.
        page.backend.failNext("/connections.php", 401, "INVALID_DEVICE_TOKEN");
        assertEquals("sign_in_required", sync("sync").getString("state"));

        // After CONNECTION_CHANGED the run reloads the connection once and then stops as
        // disconnected.
        page.backend.failNext("/connections.php", 409, "CONNECTION_CHANGED");
        assertEquals("disconnected", sync("sync").getString("state"));
        long loads = page.backend.received().stream().filter(request -> request.method.equals("GET")).count();
        // Three GETs in all: one from the first run, then the second run's load and its single
        // reload.
        assertEquals(3, loads);
    }

    @Test
    public void aPausedServiceDoesNotRunAndStoppingCancelsItsWork() throws Exception {
        signIn("t1");
        installHealthConnect("android.permission.health.READ_STEPS");
        connect("steps");
        resolved(call("setSyncPaused", new JSONObject().put("service", SERVICE).put("paused", true)));
        // A paused service's sync sends nothing to the backend.
        sync("sync");
        assertTrue(page.backend.received().isEmpty());

        resolved(call("setSyncPaused", new JSONObject().put("service", SERVICE).put("paused", false)));
        // The connection load fails after unpausing, so exactly one request reaches the backend.
        page.backend.failNext("/connections.php", 503, null);
        sync("sync");
        assertEquals(1, page.backend.received().size());

        // A periodic job under the service's nightly work name, for stopSync to cancel.
        WorkScheduler.getInstance(page.activity).enqueueUniquePeriodicWork("membrance-health-nightly-" + SERVICE, androidx.work.PeriodicWorkPolicy.UPDATE,
                (androidx.work.WorkRequestState) new androidx.work.PeriodicRequestBuilder(HealthSyncWorker.class, 1, java.util.concurrent.TimeUnit.HOURS).build());
        resolved(call("stopSync", new JSONObject().put("service", SERVICE)));
        assertTrue(works().isEmpty());
    }

    @Test
    public void theWorkerRetriesAPausedServiceAndSucceedsOtherwise() throws Exception {
        signIn("t1");
        resolved(call("setSyncPaused", new JSONObject().put("service", SERVICE).put("paused", true)));
        // While the service is paused, the queued worker run asks to be retried rather than
        // failing.
        unnamed.HealthSyncScheduler.enqueue(page.activity, HealthService.SAMSUNG_HEALTH, false);
        List<String> runs = runWork();
        assertTrue(runs.toString(), runs.get(0).endsWith(": retry"));
        resolved(call("setSyncPaused", new JSONObject().put("service", SERVICE).put("paused", false)));
        runs = runWork();
        // After unpausing, the next round succeeds and leaves none of the health sync's work
        // queued.
        assertTrue(runs.toString(), runs.get(0).endsWith(": success"));
        assertTrue(works().isEmpty());
    }

    @Test
    public void aSyncUploadsTheHealthConnectRecordsAndItsCheckpointReadsBack() throws Exception {
        signIn("t1");
        installHealthConnect("android.permission.health.READ_EXERCISE");
        HealthConnectHost.handle(page, "putHealthRecords", new JSONObject().put("records", new JSONArray().put(new JSONObject()
                .put("type", "exercise").put("id", "run-1").put("startHoursAgo", 2).put("minutes", 30).put("exerciseType", 56))),
                new PrintStream(new ByteArrayOutputStream()));
        connect("exercise");
        JSONObject status = sync("sync");
        assertEquals("idle", status.getString("state"));
        // A finished run posts a connection event named "finish".
        assertTrue(page.backend.received().stream().anyMatch(request -> request.path.equals("/connections.php")
                && request.body != null && "finish".equals(request.body.optString("event"))));
        JSONObject upload = page.backend.received().stream().filter(request -> request.path.equals("/health-records.php"))
                .findFirst().get().body;
        assertEquals("run-1", upload.getJSONArray("records").getJSONObject(0).getString("externalRecordId"));
        unnamed.SyncState checkpoint = new EncryptedHealthStore(page.activity).readCheckpoint(HealthService.SAMSUNG_HEALTH);
        // The checkpoint records the data types the run read, here only exercise.
        assertEquals(List.of(unnamed.HealthDataType.EXERCISE), checkpoint.dataTypes);
        unnamed.HistoryAccessor history = new EncryptedHealthStore(page.activity).historyIndexFor(HealthService.SAMSUNG_HEALTH);
        // The month is taken in UTC, so close to a month boundary it can differ from the local
        // month.
        String month = java.time.YearMonth.now(java.time.ZoneOffset.UTC).toString();
        assertTrue(history.b(history.a + "-" + month).getJSONObject("known").getJSONObject("exercise").has("run-1"));
    }

    @Test
    public void aSecondSyncUploadsTheRecordsHealthConnectGotSinceTheFirst() throws Exception {
        signIn("t1");
        installHealthConnect("android.permission.health.READ_EXERCISE");
        connect("exercise");
        assertEquals("idle", sync("sync").getString("state"));
        HealthConnectHost.handle(page, "putHealthRecords", new JSONObject().put("records", new JSONArray().put(new JSONObject()
                .put("type", "exercise").put("id", "run-2").put("startHoursAgo", 1).put("minutes", 20).put("exerciseType", 56))),
                new PrintStream(new ByteArrayOutputStream()));
        // A run within 15 minutes of the last needs force.
        assertEquals("idle", resolved(call("sync", new JSONObject().put("service", SERVICE).put("force", true))).getString("state"));
        JSONObject upload = page.backend.received().stream().filter(request -> request.path.equals("/health-records.php"))
                .reduce((first, second) -> second).get().body;
        assertEquals("run-2", upload.getJSONArray("records").getJSONObject(0).getString("externalRecordId"));
    }

    @Test
    public void aServiceRunUploadsOnlyItsOwnAppsRecordsAndHealthConnectsEveryApps() throws Exception {
        signIn("t1");
        installHealthConnect("android.permission.health.READ_EXERCISE");
        // The record from the GARMIN origin, 5 hours old, is left out of this service's run.
        put(record("exercise", "run-1", SAMSUNG), record("exercise", "garmin-swim-1", GARMIN).put("startHoursAgo", 5));
        connect("exercise");
        sync("sync");
        put(record("exercise", "garmin-run-2", GARMIN).put("startHoursAgo", 1));
        // The answer is not checked; only the uploads below matter.
        call("sync", new JSONObject().put("service", SERVICE).put("force", true));
        // Across both runs only the SAMSUNG-origin record was uploaded, including nothing the
        // second run read.
        assertEquals(java.util.Set.of("run-1"), uploads(0).keySet());

        int since = page.backend.received().size();
        // The "health_connect" service takes every app's records, so its run uploads all three,
        // including the one added later.
        page.backend.health.connect("health_connect", new JSONArray().put("exercise"), true, null);
        resolved(call("sync", new JSONObject().put("service", "health_connect")));
        assertEquals(java.util.Set.of("run-1", "garmin-swim-1", "garmin-run-2"), uploads(since).keySet());
    }

    @Test
    public void aStepDayCarriesTheDaysTotalOfTheRunsOrigin() throws Exception {
        signIn("t1");
        installHealthConnect("android.permission.health.READ_STEPS");
        // Yesterday's SAMSUNG steps add up to 4321 + 79 = 4400; the GARMIN record's 999 is left
        // out of the day's total.
        put(record("steps", "steps-1", SAMSUNG).put("count", 4321).put("startHoursAgo", YESTERDAY_NOON),
                record("steps", "steps-2", SAMSUNG).put("count", 79).put("startHoursAgo", YESTERDAY_NOON - 2),
                record("steps", "garmin-steps-1", GARMIN).put("count", 999).put("startHoursAgo", YESTERDAY_NOON));
        connect("steps");
        sync("sync");
        JSONObject day = uploads(0).get("steps:" + YESTERDAY);
        // The day is sent as one steps_daily record with id "steps:" plus the date, not as
        // separate step records.
        assertEquals(4400, day.getLong("count"));
        assertEquals("steps_daily", day.getString("recordType"));
        // A day with no steps inside the window is still sent, at count 0.
        assertEquals(0, uploads(0).get("steps:" + YESTERDAY.minusDays(1)).getLong("count"));

        // Steps on the window's first day, a minute after it opens: the changes read sends that day.
        java.time.LocalDate first = java.time.LocalDate.ofInstant(java.time.Instant.now().minus(java.time.Duration.ofDays(30)).plusSeconds(60),
                java.time.ZoneId.systemDefault());
        // 30 × 24 − 1/60 hours ago is a minute after the 30-day window opens, so the record falls
        // on the window's first local day.
        put(record("steps", "steps-3", SAMSUNG).put("count", 500).put("startHoursAgo", 30 * 24 - 1 / 60.0));
        int since = page.backend.received().size();
        resolved(call("sync", new JSONObject().put("service", SERVICE).put("force", true)));
        assertEquals(500, uploads(since).get("steps:" + first).getLong("count"));
    }

    @Test
    public void thePayloadsAreTheSessionsImportedRecords() throws Exception {
        signIn("t1");
        installHealthConnect("android.permission.health.READ_EXERCISE", "android.permission.health.READ_RESTING_HEART_RATE");
        put(record("exercise", "ride-1", SAMSUNG).put("minutes", 45).put("exerciseType", 8),
                record("resting_heart_rate", "rest-1", SAMSUNG).put("bpm", 52));
        connect("exercise", "resting_heart_rate");
        assertEquals("idle", sync("sync").getString("state"));
        // A 45-minute session is sent as 45 × 60 = 2700 active seconds; the resting heart rate
        // goes out as value 52.
        assertEquals(2700, uploads(0).get("ride-1").getLong("activeSeconds"));
        assertEquals(52, uploads(0).get("rest-1").getLong("value"));
    }

    @Test
    public void theRunAfterAFailedUploadUploadsWhatItHeld() throws Exception {
        signIn("t1");
        installHealthConnect("android.permission.health.READ_EXERCISE");
        put(record("exercise", "run-1", SAMSUNG));
        connect("exercise");
        page.backend.failNext("/health-records.php", 503, null);
        // The upload fails with 503, so the run ends in error and run-1 is held for the next run.
        assertEquals("error", sync("sync").getString("state"));
        int since = page.backend.received().size();
        assertEquals("idle", resolved(call("sync", new JSONObject().put("service", SERVICE).put("force", true))).getString("state"));
        assertTrue(uploads(since).containsKey("run-1"));
    }

    @Test
    public void aLaterRunSendsOnlyWhatChanged() throws Exception {
        signIn("t1");
        installHealthConnect("android.permission.health.READ_EXERCISE");
        // run-1 started 30 hours ago and run-2 5 hours ago; both go up in the first run.
        put(record("exercise", "run-1", SAMSUNG).put("startHoursAgo", 30), record("exercise", "run-2", SAMSUNG).put("startHoursAgo", 5));
        connect("exercise");
        sync("sync");
        int since = page.backend.received().size();
        put(record("exercise", "run-3", SAMSUNG).put("startHoursAgo", 1));
        HealthConnectHost.handle(page, "deleteHealthRecord", new JSONObject().put("id", "run-2"), new PrintStream(new ByteArrayOutputStream()));
        resolved(call("sync", new JSONObject().put("service", SERVICE).put("force", true)));
        // The second run sends only the new run-3, not the records already uploaded.
        assertEquals(java.util.Set.of("run-3"), uploads(since).keySet());
        long runUploads = page.backend.received().subList(since, page.backend.received().size()).stream()
                .filter(request -> request.path.equals("/health-records.php")).count();
        // Additions and deletions go together in a single upload request.
        assertEquals(1, runUploads);
        JSONObject upload = page.backend.received().stream().filter(request -> request.path.equals("/health-records.php"))
                .reduce((first, second) -> second).get().body;
        assertEquals("run-2", upload.getJSONArray("deletions").getJSONObject(0).getString("externalRecordId"));
    }

    @Test
    public void aStepDeletionSendsTheDayAtZeroAndTheServiceGoesOn() throws Exception {
        signIn("t1");
        installHealthConnect("android.permission.health.READ_STEPS");
        put(record("steps", "steps-1", SAMSUNG).put("count", 4321).put("startHoursAgo", YESTERDAY_NOON));
        connect("steps");
        sync("sync");
        HealthConnectHost.handle(page, "deleteHealthRecord", new JSONObject().put("id", "steps-1"), new PrintStream(new ByteArrayOutputStream()));
        int since = page.backend.received().size();
        // Deleting the only step record sends that day again at count 0, and the run still ends
        // idle.
        assertEquals("idle", resolved(call("sync", new JSONObject().put("service", SERVICE).put("force", true))).getString("state"));
        assertEquals(0, uploads(since).get("steps:" + YESTERDAY).getLong("count"));
        // The status read afterwards is also idle, so the deletion left the service in a normal
        // state.
        assertEquals("idle", sync("getSyncStatus").getString("state"));
    }
}
