/*
 * Plays the device's Health Connect for the app under Robolectric. Each host action reaches
 * handle, which reads or changes one in-memory provider fetched for the activity: its SDK status,
 * its features, the records other apps wrote, and the granted permissions. install registers the
 * provider package with activities for the settings, permission and route screens, so the app's
 * intents to them resolve. record turns the calls file's JSON into Health Connect records. The two
 * answer actions work only after the app has started that screen for a result; they find its
 * intent and feed a result back into the activity.
 */
package health.meridian.companion.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.health.connect.client.HealthConnectClient;
import androidx.health.connect.client.HealthConnectFeatures;
import androidx.health.connect.client.contracts.ExerciseRouteRequestContract;
import androidx.health.connect.client.contracts.HealthPermissionsRequestContract;
import androidx.health.connect.client.impl.HealthConnectClientImpl;
import androidx.health.connect.client.records.ExerciseRoute;
import androidx.health.connect.client.records.ExerciseSessionRecord;
import androidx.health.connect.client.records.HeartRateVariabilityRmssdRecord;
import androidx.health.connect.client.records.MenstruationFlowRecord;
import androidx.health.connect.client.records.MenstruationPeriodRecord;
import androidx.health.connect.client.records.Record;
import androidx.health.connect.client.records.RespiratoryRateRecord;
import androidx.health.connect.client.records.RestingHeartRateRecord;
import androidx.health.connect.client.records.SleepSessionRecord;
import androidx.health.connect.client.records.StepsRecord;
import androidx.health.connect.client.records.metadata.DataOrigin;
import androidx.health.connect.client.records.metadata.Metadata;
import androidx.health.connect.client.units.Length;

import java.io.PrintStream;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * The device's Health Connect, played by the host: installing its provider, the records other apps
 * wrote, the permissions the user grants, and the user's answers on its permission and route
 * consent screens.
 */
public final class HealthConnectHost {
    /**
     * The package that install registers: the client library's default provider package.
     */
    private static final String PROVIDER = HealthConnectClient.DEFAULT_PROVIDER_PACKAGE_NAME;

    /**
     * Only static members; never instantiated.
     */
    private HealthConnectHost() {
    }

    /** Runs the host action, or returns false when it is not one of Health Connect's. */
    public static boolean handle(Page page, String action, JSONObject entry, PrintStream out) throws Exception {
        // Every case below works on this one provider state, so records, features and grants
        // persist from one host action to the next.
        HealthConnectClientImpl.Provider provider = HealthConnectClientImpl.provider(page.activity);
        switch (action) {
            case "installHealthConnect": {
                // The status is set before the features are added, so a provider that needs an
                // update still reports the features it was given.
                install(page, provider, entry.optBoolean("updateRequired"));
                JSONArray features = entry.optJSONArray("features");
                // A missing "features" array adds nothing, and names other than "history" and
                // "background" are ignored; ["history", "background"] adds both features.
                for (int i = 0; features != null && i < features.length(); i++) {
                    if ("history".equals(features.getString(i))) provider.features.add(HealthConnectFeatures.FEATURE_READ_HEALTH_DATA_HISTORY);
                    if ("background".equals(features.getString(i))) provider.features.add(HealthConnectFeatures.FEATURE_READ_HEALTH_DATA_IN_BACKGROUND);
                }
                out.println("Health Connect installed" + (entry.optBoolean("updateRequired") ? ", needs an update" : "") + ", features " + provider.features);
                return true;
            }
            case "putHealthRecords": {
                // Records are appended as they are built; a record whose id is already present is
                // added again rather than replacing the old one.
                JSONArray records = entry.getJSONArray("records");
                for (int i = 0; i < records.length(); i++) {
                    provider.records.add(record(records.getJSONObject(i)));
                }
                out.println(records.length() + " records put, " + provider.records.size() + " in Health Connect");
                return true;
            }
            case "deleteHealthRecord": {
                String id = entry.getString("id");
                // Removes every record with that metadata id; an unknown id removes nothing but
                // still prints the count.
                provider.records.removeIf(record -> record.getMetadata().id.equals(id));
                out.println("deleted " + id + ", " + provider.records.size() + " in Health Connect");
                return true;
            }
            case "grantHealthPermissions":
                provider.granted.addAll(strings(entry.getJSONArray("permissions")));
                out.println("granted " + provider.granted);
                return true;
            case "answerHealthPermissions": {
                // pending drains every intent started for a result, so the screen can be answered
                // only once, and other screens started meanwhile are dropped too.
                Intent request = pending(page, HealthPermissionsRequestContract.ACTION_REQUEST_HEALTH_PERMISSIONS);
                if (request == null) {
                    out.println("no permission screen");
                    return true;
                }
                // "all", "none", or the list of permissions the user turns on.
                List<String> asked = Arrays.asList(request.getStringArrayExtra(HealthPermissionsRequestContract.EXTRA_PERMISSIONS));
                // A grant of "none", or any other value that is neither "all" nor an array, grants
                // nothing. Permissions the screen did not ask for are dropped: asked [A, B] with
                // grant [B, C] gives {B}. The LinkedHashSet keeps the order of first mention.
                Set<String> granted = new LinkedHashSet<>();
                Object grant = entry.opt("grant");
                if ("all".equals(grant)) {
                    granted.addAll(asked);
                } else if (grant instanceof JSONArray) {
                    for (String permission : strings((JSONArray) grant)) {
                        if (asked.contains(permission)) {
                            granted.add(permission);
                        }
                    }
                }
                // The grants are recorded in the provider as well as returned to the app.
                provider.granted.addAll(granted);
                out.println("permission screen asked " + asked + ", granted " + granted);
                // The result is RESULT_OK even when the granted set is empty.
                shadowOf(page.activity).receiveResult(request, Activity.RESULT_OK, HealthPermissionsRequestContract.resultIntent(granted));
                return true;
            }
            case "answerRouteConsent": {
                Intent request = pending(page, ExerciseRouteRequestContract.ACTION_REQUEST_EXERCISE_ROUTE);
                if (request == null) {
                    out.println("no route consent screen");
                    return true;
                }
                String sessionId = request.getStringExtra(ExerciseRouteRequestContract.EXTRA_SESSION_ID);
                ExerciseRoute route = null;
                // Scans every record and keeps the last exercise session with that id; route stays
                // null when no session matches or the session has no route.
                for (Record record : provider.records) {
                    if (record instanceof ExerciseSessionRecord && record.getMetadata().id.equals(sessionId)) {
                        route = ((ExerciseSessionRecord) record).getExerciseRoute();
                    }
                }
                // Sharing needs both the user's yes and a route, so "share" on a routeless session
                // is answered as a refusal. The point count on the next line is read only when
                // share is true, that is only when route is set.
                boolean share = entry.optBoolean("share") && route != null;
                out.println("route consent for " + sessionId + ": " + (share ? "shared " + route.route.size() + " points" : "not shared"));
                shadowOf(page.activity).receiveResult(request, share ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                        share ? ExerciseRouteRequestContract.resultIntent(route) : null);
                return true;
            }
            case "leaveApp":
                // The controller's lifecycle order: pause before stop going to the background, and
                // restart before resume on return.
                page.controller.pause().stop();
                out.println("app in the background");
                return true;
            case "returnToApp":
                page.controller.restart().resume();
                out.println("app in the foreground");
                return true;
            default:
                // False lets PageRunner try the next host.
                return false;
        }
    }

    /**
     * The provider as installed on the device: its status, and its screens (settings, permissions,
     * route consent) as activities that take the app's intents.
     */
    public static void install(Page page, HealthConnectClientImpl.Provider provider, boolean updateRequired) throws Exception {
        // An update-required provider is installed with SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED,
        // otherwise SDK_AVAILABLE.
        provider.sdkStatus = updateRequired ? HealthConnectClient.SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED : HealthConnectClient.SDK_AVAILABLE;
        JSONArray activities = new JSONArray();
        for (String screen : new String[] {"android.health.connect.action.HEALTH_HOME_SETTINGS",
                HealthPermissionsRequestContract.ACTION_REQUEST_HEALTH_PERMISSIONS, ExerciseRouteRequestContract.ACTION_REQUEST_EXERCISE_ROUTE}) {
            // The activity is named after the text following the last dot of its action, so
            // "android.health.connect.action.HEALTH_HOME_SETTINGS" becomes HEALTH_HOME_SETTINGS.
            // CATEGORY_DEFAULT is needed because an implicit intent passed to startActivity
            // matches only filters with that category.
            activities.put(new JSONObject().put("name", screen.substring(screen.lastIndexOf('.') + 1))
                    .put("actions", new JSONArray().put(screen)).put("categories", new JSONArray().put(Intent.CATEGORY_DEFAULT)));
        }
        // Target SDK 35, at or above 33, so the screens take only intents that match their
        // filters, as Page.installApp describes.
        page.installApp(PROVIDER, 35, activities);
    }

    /** The newest screen with this action that the app started for a result. */
    private static Intent pending(Page page, String action) {
        Intent found = null;
        // getNextStartedActivityForResult removes each entry it returns, so the loop empties the
        // queue. The last match in queue order wins, and a second call finds nothing.
        for (ShadowActivity.IntentForResult started = shadowOf(page.activity).getNextStartedActivityForResult(); started != null;
                started = shadowOf(page.activity).getNextStartedActivityForResult()) {
            if (action.equals(started.intent.getAction())) {
                found = started.intent;
            }
        }
        return found;
    }

    /**
     * A record another app wrote: {"type" (a HealthDataType id), "id", "origin" (the writing app's
     * package), "startHoursAgo", "minutes" (a session's or period's span), "count" (steps), "bpm"
     * (resting heart rate), "milliseconds" (heart rate variability), "rate" (breaths per minute),
     * "flow" (menstrual flow), "exerciseType", "route": [{"minute", "latitude", "longitude", and
     * optional "altitude", "horizontalAccuracy", "verticalAccuracy" in meters}]}.
     */
    public static Record record(JSONObject json) throws Exception {
        // Health Connect keeps times to the millisecond, a record's as its route's.
        Instant start = Instant.now().truncatedTo(java.time.temporal.ChronoUnit.MILLIS).minus(Duration.ofMinutes((long) (json.optDouble("startHoursAgo", 2) * 60)));
        // Start is now minus startHoursAgo hours, cut to whole minutes: the default 2 gives 120
        // minutes ago, 1.5 gives 90, and 0.01 gives 0.6, cut to 0. End is start plus "minutes", 30
        // by default, and also serves as the metadata's last-modified time.
        Instant end = start.plus(Duration.ofMinutes(json.optLong("minutes", 30)));
        // "id" is required and throws JSONException when absent; "origin" falls back to a fixed
        // package name.
        Metadata metadata = new Metadata(json.getString("id"), new DataOrigin(json.optString("origin", "com.sec.android.app.shealth")),
                end, null, 0, 0, null);
        // A missing "type" throws JSONException and an unknown one throws
        // IllegalArgumentException, so one bad record aborts the whole putHealthRecords line.
        switch (json.getString("type")) {
            case "exercise": {
                JSONArray points = json.optJSONArray("route");
                List<ExerciseRoute.Location> route = new ArrayList<>();
                // Each point's time is start plus minute×60 seconds, cut to whole seconds: minute
                // 2.5 is 150 s after start.
                for (int i = 0; points != null && i < points.length(); i++) {
                    JSONObject point = points.getJSONObject(i);
                    route.add(new ExerciseRoute.Location(start.plus(Duration.ofSeconds((long) (point.getDouble("minute") * 60))),
                            point.getDouble("latitude"), point.getDouble("longitude"), length(point, "horizontalAccuracy"),
                            length(point, "verticalAccuracy"), length(point, "altitude")));
                }
                return new ExerciseSessionRecord(start, end, json.optInt("exerciseType", 56), metadata, new ArrayList<>(),
                        points == null ? null : new ExerciseRoute(route));
            }
            case "sleep":
                return new SleepSessionRecord(start, end, metadata);
            case "steps":
                return new StepsRecord(start, end, json.optLong("count", 1000), metadata);
            case "resting_heart_rate":
                // Instantaneous records take only the start time; "minutes" does not apply to
                // them.
                return new RestingHeartRateRecord(start, json.optLong("bpm", 60), metadata);
            case "heart_rate_variability":
                return new HeartRateVariabilityRmssdRecord(start, json.optDouble("milliseconds", 40), metadata);
            case "respiratory_rate":
                return new RespiratoryRateRecord(start, json.optDouble("rate", 14), metadata);
            case "menstrual_period":
                return new MenstruationPeriodRecord(start, null, end, null, metadata);
            case "menstrual_flow":
                return new MenstruationFlowRecord(start, null, metadata, json.optInt("flow", 2));
            default:
                throw new IllegalArgumentException("unknown record type " + json.getString("type"));
        }
    }

    private static Length length(JSONObject point, String key) {
        // Absent keys give null, so accuracies and altitude stay optional on the location.
        return point.has(key) ? new Length(point.optDouble(key)) : null;
    }

    /**
     * Copies a JSON array of strings into a list in the same order, for the permission lists.
     */
    private static List<String> strings(JSONArray values) throws Exception {
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < values.length(); i++) {
            strings.add(values.getString(i));
        }
        return strings;
    }
}
