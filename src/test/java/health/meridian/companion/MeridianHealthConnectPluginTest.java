/*
 * Robolectric tests of the MeridianHealthConnect plugin, driven through a Page that stands in for
 * the web page and its bridge. HealthConnectHost actions set up the simulated Health Connect:
 * install it, grant permissions, add or delete records, answer system screens and send the app to
 * the background. Calls that open a system screen follow a fixed order: post the call, pump the
 * loopers until an activity-for-result starts, answer it through a host action, then settle the
 * callback. The assertions check the resolved payloads: availability, the state and record count
 * of each category, read batches and exercise route results.
 */
package health.meridian.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.health.connect.client.contracts.HealthPermissionsRequestContract;
import androidx.health.connect.client.impl.HealthConnectClientImpl;

import health.meridian.companion.host.HealthConnectHost;
import health.meridian.companion.host.Page;
import health.meridian.companion.host.PageWebView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
public class MeridianHealthConnectPluginTest {
    /**
     * Prefix of the Health Connect read permissions; appending a record type gives a full
     * permission string, e.g. READ + "STEPS".
     */
    private static final String READ = "android.permission.health.READ_";
    /**
     * Origin package given to every route session from run(); a session whose origin is another
     * package is rejected for the "samsung_health" service.
     */
    private static final String SAMSUNG = "com.sec.android.app.shealth";

    /**
     * JUnit builds a new test instance for each test method, so every test starts with its own
     * Page and nothing carries over between tests.
     */
    private final Page page = new Page();
    /**
     * Provider of the page's activity; its feature set is cleared mid-test so later permission
     * requests leave out the background and history reads.
     */
    private final HealthConnectClientImpl.Provider provider = HealthConnectClientImpl.provider(page.activity);

    /**
     * Runs the call synchronously through the bridge and returns the whole answer message, with
     * success, data or error, for the helpers below to check.
     */
    private JSONObject call(String method, JSONObject options) throws Exception {
        return page.call("MeridianHealthConnect", method, options);
    }

    private JSONObject call(String method) throws Exception {
        return call(method, new JSONObject());
    }

    /** A host action, as the start runs it; returns what it printed. */
    private String host(String action, JSONObject entry) throws Exception {
        // The stream is built with autoflush on, so everything the action printed is in the buffer
        // by the time toString reads it.
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // handle returns false for an action it does not know, so a mistyped action fails the test
        // here rather than doing nothing.
        assertTrue(HealthConnectHost.handle(page, action, entry, new PrintStream(printed, true)));
        return printed.toString();
    }

    /**
     * With no arguments this installs a current Health Connect with an empty feature list; the
     * feature names add the background and history reads to permission requests.
     */
    private void install(String... features) throws Exception {
        host("installHealthConnect", new JSONObject().put("features", new JSONArray(Arrays.asList(features))));
    }

    private void put(JSONObject... records) throws Exception {
        host("putHealthRecords", new JSONObject().put("records", new JSONArray(Arrays.asList(records))));
    }

    /**
     * Every record lasts 30 minutes; a negative startHoursAgo puts the start in the future, as
     * "s-future" with -1 does.
     */
    private static JSONObject record(String type, String id, double startHoursAgo) throws Exception {
        return new JSONObject().put("type", type).put("id", id).put("startHoursAgo", startHoursAgo).put("minutes", 30);
    }

    /** Posts the call, lets it run until it opens a screen for a result, and returns its callback id. */
    private String postUntilScreen(String method, JSONObject options) throws Exception {
        String id = page.post("MeridianHealthConnect", method, options);
        // Up to 500 passes of about 5 ms each; if no screen opens in time, the id is still
        // returned and the later peek finds null.
        for (int i = 0; i < 500 && shadowOf(page.activity).peekNextStartedActivityForResult() == null; i++) {
            // The plugin's work hops between the bridge's handler thread and the main thread, so
            // each pass drains both loopers before checking again.
            shadowOf(page.activity.bridge.handlerThread.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return id;
    }

    private JSONObject answer(String id) throws Exception {
        // settle can also return messages for other callbacks, so only the one whose callbackId
        // matches is returned; null means the call never answered.
        for (JSONObject message : page.settle(id)) {
            if (message.getString("callbackId").equals(id)) {
                return message;
            }
        }
        return null;
    }

    private static JSONObject resolved(JSONObject answer) throws Exception {
        // The whole answer is the failure message, so a rejected call shows its error code and
        // text in the test report.
        assertTrue(String.valueOf(answer), answer.getBoolean("success"));
        return answer.getJSONObject("data");
    }

    private static void assertRejected(String code, JSONObject answer) throws Exception {
        assertFalse(String.valueOf(answer), answer.getBoolean("success"));
        assertEquals(code, answer.getJSONObject("error").getString("code"));
    }

    /** category → permission state, in the payload's order. */
    private static List<String> categories(JSONObject payload) throws Exception {
        JSONArray categories = payload.getJSONObject("preview").getJSONArray("categories");
        List<String> states = new ArrayList<>();
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            // Entries read "category=permission", with "/count" added only when recordCount is
            // above zero: "steps=granted/2", but "sleep=not_granted" with no count.
            states.add(category.getString("category") + "=" + category.getString("permission")
                    + (category.getInt("recordCount") > 0 ? "/" + category.getInt("recordCount") : ""));
        }
        return states;
    }

    @Test
    public void installationIdIsStableAndProvidersAreTheInstalledServices() throws Exception {
        // The id is "meridian-android-" plus 36 hex digits and hyphens, the length of a UUID
        // string; the second call must return the same value.
        String deviceId = resolved(call("installationId")).getString("deviceId");
        assertTrue(deviceId, deviceId.matches("meridian-android-[0-9a-f-]{36}"));
        assertEquals(deviceId, resolved(call("installationId")).getString("deviceId"));

        // Before any app is installed the list is empty; once an app with a launcher activity
        // exists under that package, exactly one service id is reported.
        assertEquals(0, resolved(call("installedProviders")).getJSONArray("services").length());
        page.installApp("com.garmin.android.apps.connectmobile", 35, new JSONArray().put(new JSONObject().put("name", "Main")
                .put("actions", new JSONArray().put(Intent.ACTION_MAIN)).put("categories", new JSONArray().put(Intent.CATEGORY_LAUNCHER))));
        assertEquals("[\"garmin_connect\"]", resolved(call("installedProviders")).getJSONArray("services").toString());
    }

    @Test
    public void openHealthConnectOpensSettingsOrTheStoreWhenAnUpdateIsNeeded() throws Exception {
        // With Health Connect not installed there is nothing to open, so the call rejects with
        // this code.
        assertRejected("health_connect_open_failed", call("openHealthConnect"));

        // When an update is required, the plugin sends the user to the store app, which must first
        // be installed with a VIEW handler for the market scheme.
        host("installHealthConnect", new JSONObject().put("updateRequired", true));
        page.installApp("com.android.vending", 35, new JSONArray().put(new JSONObject().put("name", "Store")
                .put("actions", new JSONArray().put(Intent.ACTION_VIEW)).put("categories", new JSONArray().put(Intent.CATEGORY_DEFAULT))
                .put("schemes", new JSONArray().put("market"))));
        resolved(call("openHealthConnect"));
        Intent store = shadowOf(page.activity).getNextStartedActivity();
        // The link carries the Health Connect package id and a URL-encoded onboarding deep link;
        // the intent is pinned to the store package and marked as an overlay with the caller's
        // package.
        assertEquals("market://details?id=com.google.android.apps.healthdata&url=healthconnect%3A%2F%2Fonboarding", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        assertTrue(store.getBooleanExtra("overlay", false));
        assertEquals(page.activity.getPackageName(), store.getStringExtra("callerId"));

        // Once Health Connect is installed and current, the same call opens its home settings
        // instead of the store.
        install();
        resolved(call("openHealthConnect"));
        assertEquals("android.health.connect.action.HEALTH_HOME_SETTINGS", shadowOf(page.activity).getNextStartedActivity().getAction());
    }

    @Test
    public void getStatusMapsAvailabilityAndGrants() throws Exception {
        JSONObject unavailable = resolved(call("getStatus"));
        assertEquals("unavailable", unavailable.getJSONObject("preview").getString("availability"));
        assertEquals(Arrays.asList("exercise=unavailable", "sleep=unavailable", "steps=unavailable", "resting_heart_rate=unavailable",
                "heart_rate_variability=unavailable", "respiratory_rate=unavailable"), categories(unavailable));
        // getStatus reads no records, so the batch is JSON null even when nothing can be read.
        assertEquals(JSONObject.NULL, unavailable.get("batch"));

        host("installHealthConnect", new JSONObject().put("updateRequired", true));
        JSONObject update = resolved(call("getStatus"));
        assertEquals("update_required", update.getJSONObject("preview").getString("availability"));
        // A Health Connect that needs an update counts as unavailable for every category.
        assertTrue(categories(update).stream().allMatch(state -> state.endsWith("=unavailable")));

        install();
        // MENSTRUATION belongs to a category outside the six defaults, so granting it does not add
        // an entry; only steps changes to granted.
        host("grantHealthPermissions", new JSONObject().put("permissions", new JSONArray().put(READ + "STEPS").put(READ + "MENSTRUATION")));
        JSONObject available = resolved(call("getStatus"));
        assertEquals("available", available.getJSONObject("preview").getString("availability"));
        assertEquals(Arrays.asList("exercise=not_granted", "sleep=not_granted", "steps=granted", "resting_heart_rate=not_granted",
                "heart_rate_variability=not_granted", "respiratory_rate=not_granted"), categories(available));
    }

    @Test
    public void requestHealthPermissionsAsksForWhatIsLeftAndResolvesWhatWasGranted() throws Exception {
        // Unavailable, or nothing left to ask: resolved at once, no screen.
        assertEquals("unavailable", resolved(call("requestHealthPermissions")).getJSONObject("preview").getString("availability"));
        // Both features are on, so the default request below ends with the background and history
        // reads.
        install("background", "history");
        resolved(call("requestHealthPermissions", new JSONObject().put("categories", new JSONArray())));
        // An empty categories array leaves nothing to ask for, so the call resolves at once and no
        // screen is started.
        assertNull(shadowOf(page.activity).peekNextStartedActivityForResult());

        // Without categories: the types not selected by default that are not granted yet, then the
        // exercise and sleep extras, then background and history reads.
        host("grantHealthPermissions", new JSONObject().put("permissions", new JSONArray().put(READ + "STEPS")));
        String id = postUntilScreen("requestHealthPermissions", new JSONObject());
        Intent screen = shadowOf(page.activity).peekNextStartedActivityForResult().intent;
        // Compared as lists, so both the order and the members of EXTRA_PERMISSIONS must match the
        // request the plugin built.
        assertEquals(Arrays.asList(READ + "EXERCISE", READ + "SLEEP", READ + "RESTING_HEART_RATE", READ + "HEART_RATE_VARIABILITY",
                READ + "RESPIRATORY_RATE", READ + "DISTANCE", READ + "HEART_RATE", READ + "ACTIVE_CALORIES_BURNED", READ + "SPEED",
                READ + "POWER", READ + "TOTAL_CALORIES_BURNED", READ + "STEPS", READ + "HEALTH_DATA_IN_BACKGROUND",
                READ + "HEALTH_DATA_HISTORY"),
                Arrays.asList(screen.getStringArrayExtra(HealthPermissionsRequestContract.EXTRA_PERMISSIONS)));
        // Only SLEEP is granted on the screen; the resolved payload shows the state after the
        // screen, with steps still granted from before.
        host("answerHealthPermissions", new JSONObject().put("grant", new JSONArray().put(READ + "SLEEP")));
        assertEquals(Arrays.asList("exercise=not_granted", "sleep=granted", "steps=granted", "resting_heart_rate=not_granted",
                "heart_rate_variability=not_granted", "respiratory_rate=not_granted"), categories(resolved(answer(id))));

        // A category selected by default is asked for by name, and the payload then lists those types
        // once granted; without the features, no background or history read is asked.
        provider.features.clear();
        id = postUntilScreen("requestHealthPermissions", new JSONObject().put("categories", new JSONArray().put("menstrual_flow")));
        // Nothing is granted, so menstrual_flow does not appear and the payload keeps just the six
        // default categories.
        host("answerHealthPermissions", new JSONObject().put("grant", "none"));
        assertEquals(6, categories(resolved(answer(id))).size());
        // Steps is already granted and is named explicitly, so only the missing MENSTRUATION read
        // is asked for.
        id = postUntilScreen("requestHealthPermissions", new JSONObject().put("categories", new JSONArray().put("menstrual_flow").put("steps")));
        screen = shadowOf(page.activity).peekNextStartedActivityForResult().intent;
        assertEquals(Arrays.asList(READ + "MENSTRUATION"), Arrays.asList(screen.getStringArrayExtra(HealthPermissionsRequestContract.EXTRA_PERMISSIONS)));
        host("answerHealthPermissions", new JSONObject().put("grant", "all"));
        List<String> states = categories(resolved(answer(id)));
        // With MENSTRUATION granted, both menstrual categories are listed after the six defaults,
        // at indexes 6 and 7.
        assertEquals(Arrays.asList("menstrual_period=granted", "menstrual_flow=granted"), states.subList(6, 8));
    }

    @Test
    public void readRecentReadsTheGrantedTypesInTheClampedWindow() throws Exception {
        // Reading before Health Connect is installed rejects rather than resolving an empty batch.
        assertRejected("health_connect_read_failed", call("readRecent"));

        install();
        host("grantHealthPermissions", new JSONObject().put("permissions", new JSONArray().put(READ + "STEPS").put(READ + "EXERCISE")));
        // With permissions granted but no records stored, the batch is JSON null instead of an
        // empty list.
        assertEquals(JSONObject.NULL, resolved(call("readRecent")).get("batch"));
        // The records start 5 h, 72 h, 480 h (20 days), 960 h (40 days, outside the window) and 8
        // h ago, plus one 1 h in the future. Sleep is not granted, so exercise counts 1 and steps
        // count 2.
        put(record("steps", "s-today", 5), record("steps", "s-3d", 72), record("exercise", "e-20d", 480),
                record("steps", "s-40d", 960), record("sleep", "sleep-today", 8), record("steps", "s-future", -1));

        JSONObject all = resolved(call("readRecent"));
        assertEquals(30, all.getJSONObject("preview").getInt("importWindowDays"));
        assertEquals(Arrays.asList("exercise=granted/1", "sleep=not_granted", "steps=granted/2"), categories(all).subList(0, 3));
        JSONObject batch = all.getJSONObject("batch");
        // A read that returns records stamps lastSuccessfulSyncAt with the batch's own createdAt.
        assertEquals(all.getJSONObject("preview").getString("lastSuccessfulSyncAt"), batch.getString("createdAt"));
        assertEquals(resolved(call("installationId")).getString("deviceId"), batch.getString("deviceId"));
        JSONArray records = batch.getJSONArray("records");
        // The batch is ordered by start time, oldest first: 20 days, 3 days, then today.
        assertEquals(Arrays.asList("e-20d", "s-3d", "s-today"), Arrays.asList(records.getJSONObject(0).getString("externalRecordId"),
                records.getJSONObject(1).getString("externalRecordId"), records.getJSONObject(2).getString("externalRecordId")));
        assertEquals("steps", records.getJSONObject(2).getString("recordType"));

        // A window of 0 days is raised to 1, which keeps only the record from 5 hours ago.
        JSONObject day = resolved(call("readRecent", new JSONObject().put("windowDays", 0)));
        assertEquals(1, day.getJSONObject("preview").getInt("importWindowDays"));
        assertEquals(1, day.getJSONObject("batch").getJSONArray("records").length());
        // A window of 90 days is cut to 30, so the result matches the default read: three records.
        assertEquals(30, resolved(call("readRecent", new JSONObject().put("windowDays", 90))).getJSONObject("preview").getInt("importWindowDays"));
        assertEquals(3, resolved(call("readRecent", new JSONObject().put("windowDays", 90))).getJSONObject("batch").getJSONArray("records").length());
    }

    @Test
    public void readRecentKeepsAtMost250RecordsButCountsThemAll() throws Exception {
        install();
        host("grantHealthPermissions", new JSONObject().put("permissions", new JSONArray().put(READ + "STEPS")));
        JSONArray records = new JSONArray();
        // Starts run from 1 to 11.99 hours ago (1 + i/100), so all 1100 are inside the window.
        for (int i = 0; i < 1100; i++) {
            records.put(record("steps", "s" + i, 1 + i / 100.0));
        }
        host("putHealthRecords", new JSONObject().put("records", records));
        JSONObject payload = resolved(call("readRecent"));
        assertEquals(250, payload.getJSONObject("batch").getJSONArray("records").length());
        // Index 2 is steps in the default category order, and its count covers all 1100 records,
        // not only the 250 in the batch.
        assertEquals("steps=granted/1100", categories(payload).get(2));
    }

    @Test
    public void exerciseRouteStatusNeedsAvailableHealthConnect() throws Exception {
        // Routes are reported available only when Health Connect is installed and current, not
        // when it is missing or needs an update.
        assertFalse(resolved(call("getExerciseRouteStatus")).getBoolean("isAvailable"));
        host("installHealthConnect", new JSONObject().put("updateRequired", true));
        assertFalse(resolved(call("getExerciseRouteStatus")).getBoolean("isAvailable"));
        install();
        assertTrue(resolved(call("getExerciseRouteStatus")).getBoolean("isAvailable"));
    }

    private JSONObject run(String id, JSONArray route) throws Exception {
        // An exercise session that started 2 hours ago and lasts 30 minutes, from the SAMSUNG
        // origin, with the given route points.
        return record("exercise", id, 2).put("origin", SAMSUNG).put("route", route);
    }

    private static JSONArray points(double... minuteLatLon) throws Exception {
        JSONArray points = new JSONArray();
        // Values come in triples of minute, latitude and longitude; minute is an offset from the
        // session start, and a length that is not a multiple of 3 throws.
        for (int i = 0; i < minuteLatLon.length; i += 3) {
            points.put(new JSONObject().put("minute", minuteLatLon[i]).put("latitude", minuteLatLon[i + 1]).put("longitude", minuteLatLon[i + 2]));
        }
        return points;
    }

    private static JSONObject route(String service, String id) throws Exception {
        return new JSONObject().put("service", service).put("externalRecordId", id);
    }

    /** Requests the route, answers the consent screen (sharing when share) and returns the call's answer. */
    private JSONObject requestRoute(JSONObject options, boolean share) throws Exception {
        // The plugin asks for route consent on a screen, so the call is posted and only answers
        // after answerRouteConsent.
        String id = postUntilScreen("requestExerciseRoute", options);
        host("answerRouteConsent", new JSONObject().put("share", share));
        return answer(id);
    }

    @Test
    public void requestExerciseRouteResolvesTheSharedRouteOfTheServicesSession() throws Exception {
        install();
        host("grantHealthPermissions", new JSONObject().put("permissions", new JSONArray().put(READ + "EXERCISE")));
        JSONArray points = points(1, 52.1, 4.3, 2, 52.2, 4.4);
        // Only the first point gets an altitude and an accuracy, so the second must come back
        // without those fields.
        points.getJSONObject(0).put("altitude", 5.5).put("horizontalAccuracy", 3);
        put(run("run-1", points));

        JSONObject payload = resolved(requestRoute(route("samsung_health", "run-1"), true));
        assertEquals("available", payload.getString("state"));
        assertEquals("run-1", payload.getString("externalRecordId"));
        assertEquals(SAMSUNG, payload.getString("dataOriginPackageName"));
        JSONArray resolvedPoints = payload.getJSONArray("points");
        assertEquals(2, resolvedPoints.length());
        assertEquals(5.5, resolvedPoints.getJSONObject(0).getDouble("altitudeMeters"), 0);
        assertEquals(3, resolvedPoints.getJSONObject(0).getDouble("horizontalAccuracyMeters"), 0);
        assertFalse(resolvedPoints.getJSONObject(1).has("altitudeMeters"));
        // Once the consent screen is answered, the plugin no longer has a consent pending.
        assertFalse(((MeridianHealthConnectPlugin) page.activity.bridge.plugins.get("MeridianHealthConnect").getInstance()).getRouteConsentPending());

        // Declining resolves with state consent_required rather than rejecting; a session with an
        // empty route resolves as not_available.
        assertEquals("consent_required", resolved(requestRoute(route("samsung_health", "run-1"), false)).getString("state"));
        put(run("run-empty", new JSONArray()));
        assertEquals("not_available", resolved(requestRoute(route("samsung_health", "run-empty"), true)).getString("state"));

        host("leaveApp", new JSONObject());
        // With the app in the background, the route call rejects before any consent screen is
        // opened.
        assertRejected("health_connect_route_foreground_required", call("requestExerciseRoute", route("samsung_health", "run-1")));
    }

    @Test
    public void requestExerciseRouteRejectsEachFailedSessionCheck() throws Exception {
        // Fails before Health Connect is installed, and again after install while the exercise
        // read is not granted.
        assertRejected("health_connect_route_read_failed", call("requestExerciseRoute", route("samsung_health", "run-1")));
        install();
        // "running" started 6 minutes ago and lasts 30 minutes, so it has not ended yet.
        put(run("run-1", points(1, 52.1, 4.3)), run("foreign", points(1, 52.1, 4.3)).put("origin", "com.fitbit.FitbitMobile"),
                run("running", points(1, 52.1, 4.3)).put("startHoursAgo", 0.1));
        assertRejected("health_connect_route_read_failed", call("requestExerciseRoute", route("samsung_health", "run-1")));
        host("grantHealthPermissions", new JSONObject().put("permissions", new JSONArray().put(READ + "EXERCISE")));
        // An id of 201 characters is one too many for the id check to accept.
        char[] longId = new char[201];
        Arrays.fill(longId, 'a');
        // Blank, too long and missing ids, the other services, an unknown id, a foreign origin and
        // an unfinished session each fail.
        for (JSONObject options : Arrays.asList(route("samsung_health", " "), route("samsung_health", new String(longId)),
                new JSONObject().put("service", "samsung_health"), route("strava", "run-1"), route("health_connect", "run-1"),
                route("samsung_health", "missing"), route("samsung_health", "foreign"), route("samsung_health", "running"))) {
            assertRejected("health_connect_route_read_failed", call("requestExerciseRoute", options));
        }
        // None of these failures gets as far as opening a consent screen.
        assertNull(shadowOf(page.activity).peekNextStartedActivityForResult());

        // The session is checked again after consent: deleted meanwhile, it fails.
        String id = postUntilScreen("requestExerciseRoute", route("samsung_health", "run-1"));
        // The record is deleted while the consent screen is open, between the first check and the
        // read that follows consent.
        host("deleteHealthRecord", new JSONObject().put("id", "run-1"));
        host("answerRouteConsent", new JSONObject().put("share", true));
        assertRejected("health_connect_route_read_failed", answer(id));
    }

    @Test
    public void routePointsMustFollowTheSessionAndBeValidLocations() throws Exception {
        install();
        host("grantHealthPermissions", new JSONObject().put("permissions", new JSONArray().put(READ + "EXERCISE")));
        JSONArray negativeAccuracy = points(1, 52.1, 4.3);
        // A negative vertical accuracy makes the point invalid, even though its position and time
        // are fine.
        negativeAccuracy.getJSONObject(0).put("verticalAccuracy", -1);
        JSONArray tooMany = new JSONArray();
        for (int i = 0; i < 20001; i++) {
            // 20001 points with minutes from 0 to 20, all inside the session and rising, so only
            // their number exceeds the limit.
            tooMany.put(new JSONObject().put("minute", i / 1000.0).put("latitude", 52).put("longitude", 4));
        }
        put(run("before", points(-1, 52.1, 4.3)), run("after", points(31, 52.1, 4.3)), run("backwards", points(2, 52.1, 4.3, 1, 52.2, 4.4)),
                run("same-time", points(1, 52.1, 4.3, 1, 52.2, 4.4)), run("latitude", points(1, 91, 4.3)), run("longitude", points(1, 52, -181)),
                run("accuracy", negativeAccuracy), run("too-many", tooMany));
        for (String session : Arrays.asList("before", "after", "backwards", "same-time", "latitude", "longitude", "accuracy", "too-many")) {
            // Each session fails its point check after consent is given, so the call rejects and
            // does not resolve a route.
            assertRejected("health_connect_route_read_failed", requestRoute(route("samsung_health", session), true));
        }
    }
}
