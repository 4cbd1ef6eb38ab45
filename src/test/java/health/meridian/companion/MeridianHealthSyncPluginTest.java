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
        return resolved(call(method, new JSONObject().put("service", SERVICE)));
    }

    private static JSONObject resolved(JSONObject answer) throws Exception {
        assertTrue(String.valueOf(answer), answer.getBoolean("success"));
        return answer.getJSONObject("data");
    }

    private void signIn(String token) throws Exception {
        resolved(call("saveCredential", new JSONObject().put("token", token).put("apiBase", "$BACKEND")
                .put("deviceId", "device-1").put("label", "Ana's phone")));
    }

    private void connect(String... types) throws Exception {
        page.backend.health.connect(SERVICE, new JSONArray(types), true, null);
    }

    private void installHealthConnect(String... permissions) throws Exception {
        PrintStream out = new PrintStream(new ByteArrayOutputStream());
        HealthConnectHost.handle(page, "installHealthConnect", new JSONObject(), out);
        HealthConnectHost.handle(page, "grantHealthPermissions", new JSONObject().put("permissions", new JSONArray(permissions)), out);
    }

    /** The health sync's scheduled work. */
    private List<String> works() {
        List<String> names = new java.util.ArrayList<>(WorkScheduler.getInstance(page.activity).works().keySet());
        names.removeIf(name -> !name.startsWith("membrance-health-"));
        return names;
    }

    /** The health sync's worker runs of the device's next round. */
    private List<String> runWork() throws Exception {
        List<String> runs = WorkScheduler.getInstance(page.activity).runDue();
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
        signIn("t1");
        assertTrue(store.read(status) != null);
        signIn("t2");
        assertNull(store.read(status));
        resolved(call("clearCredential", new JSONObject()));
        assertTrue(resolved(call("getCredential", new JSONObject())).isNull("credential"));
    }

    @Test
    public void theStatusOfAServiceNeverSyncedIsIdleAndAServiceIsRequired() throws Exception {
        JSONObject status = sync("getSyncStatus");
        assertEquals("idle", status.getString("state"));
        assertTrue(status.isNull("kind"));
        assertTrue(status.isNull("lastSuccessfulSyncAt"));
        assertFalse(status.getBoolean("historyPending"));
        JSONObject answer = call("getSyncStatus", new JSONObject());
        assertFalse(answer.getBoolean("success"));
        assertEquals("Required value was null.", answer.getJSONObject("error").getString("message"));
    }

    @Test
    public void aSyncEndsInTheStateItsCredentialHealthConnectAndConnectionGive() throws Exception {
        assertEquals("idle", sync("sync").getString("state"));
        assertTrue(page.backend.received().isEmpty());

        signIn("t1");
        String listener = page.post("MeridianHealthSync", "addListener", new JSONObject().put("eventName", "syncStatus"));
        String id = page.post("MeridianHealthSync", "sync", new JSONObject().put("service", SERVICE));
        String event = null;
        for (JSONObject message : page.settle(id)) {
            if (message.getString("callbackId").equals(listener)) event = message.getJSONObject("data").toString();
        }
        JSONObject data = new JSONObject(event);
        assertEquals(SERVICE, data.getString("service"));
        assertEquals("unavailable", data.getString("state"));

        installHealthConnect("android.permission.health.READ_STEPS");
        assertEquals("disconnected", sync("sync").getString("state"));
        assertEquals("/connections.php", page.backend.received().get(0).path);
        assertEquals("Bearer t1", page.backend.received().get(0).headers.get("authorization"));

        connect("steps", "sleep");
        assertEquals("permissions_required", sync("sync").getString("state"));

        connect("steps");
        page.backend.failNext("/connections.php", 503, null);
        JSONObject failed = sync("sync");
        assertEquals("error", failed.getString("state"));
        assertTrue(failed.getJSONObject("diagnostic").getString("details"), failed.getJSONObject("diagnostic").getString("details").startsWith("App: "));
    }

    @Test
    public void theServerDecidesSignInAndAChangedConnectionRestartsTheRunOnce() throws Exception {
        signIn("t1");
        installHealthConnect("android.permission.health.READ_STEPS");
        page.backend.failNext("/connections.php", 401, "INVALID_DEVICE_TOKEN");
        assertEquals("sign_in_required", sync("sync").getString("state"));

        page.backend.failNext("/connections.php", 409, "CONNECTION_CHANGED");
        assertEquals("disconnected", sync("sync").getString("state"));
        long loads = page.backend.received().stream().filter(request -> request.method.equals("GET")).count();
        assertEquals(3, loads);
    }

    @Test
    public void aPausedServiceDoesNotRunAndStoppingCancelsItsWork() throws Exception {
        signIn("t1");
        installHealthConnect("android.permission.health.READ_STEPS");
        connect("steps");
        resolved(call("setSyncPaused", new JSONObject().put("service", SERVICE).put("paused", true)));
        sync("sync");
        assertTrue(page.backend.received().isEmpty());

        resolved(call("setSyncPaused", new JSONObject().put("service", SERVICE).put("paused", false)));
        page.backend.failNext("/connections.php", 503, null);
        sync("sync");
        assertEquals(1, page.backend.received().size());

        WorkScheduler.getInstance(page.activity).enqueueUniquePeriodicWork("membrance-health-nightly-" + SERVICE, androidx.work.PeriodicWorkPolicy.UPDATE,
                (androidx.work.WorkRequestState) new androidx.work.PeriodicRequestBuilder(HealthSyncWorker.class, 1, java.util.concurrent.TimeUnit.HOURS).build());
        resolved(call("stopSync", new JSONObject().put("service", SERVICE)));
        assertTrue(works().isEmpty());
    }

    @Test
    public void theWorkerRetriesAPausedServiceAndSucceedsOtherwise() throws Exception {
        signIn("t1");
        resolved(call("setSyncPaused", new JSONObject().put("service", SERVICE).put("paused", true)));
        unnamed.HealthSyncScheduler.enqueue(page.activity, HealthService.SAMSUNG_HEALTH, false);
        List<String> runs = runWork();
        assertTrue(runs.toString(), runs.get(0).endsWith(": retry"));
        resolved(call("setSyncPaused", new JSONObject().put("service", SERVICE).put("paused", false)));
        runs = runWork();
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
        assertTrue(page.backend.received().stream().anyMatch(request -> request.path.equals("/connections.php")
                && request.body != null && "finish".equals(request.body.optString("event"))));
        JSONObject upload = page.backend.received().stream().filter(request -> request.path.equals("/health-records.php"))
                .findFirst().get().body;
        assertEquals("run-1", upload.getJSONArray("records").getJSONObject(0).getString("externalRecordId"));
        unnamed.SyncState checkpoint = new EncryptedHealthStore(page.activity).readCheckpoint(HealthService.SAMSUNG_HEALTH);
        assertEquals(List.of(unnamed.HealthDataType.EXERCISE), checkpoint.dataTypes);
        unnamed.HistoryAccessor history = new EncryptedHealthStore(page.activity).historyIndexFor(HealthService.SAMSUNG_HEALTH);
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
}
