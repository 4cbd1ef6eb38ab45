package unnamed;

import android.content.Context;
import android.os.PowerManager;

import health.meridian.companion.ActivityRecordingService;

import org.json.JSONException;
import org.json.JSONObject;

/** Helpers of the recording service. */
public final class ServiceHelpers {
    public static boolean isPowerSaveMode(Context context) {
        return context.getSystemService(PowerManager.class).isPowerSaveMode();
    }

    /**
     * Reads the coach settings from the start's coach JSON. Keys are TrackerSettings' field names;
     * a missing key keeps the default. "voice" is {languageTag, usesSpeed, messages} and "smoothing"
     * holds all SmoothingConfig fields. Throws JSONException on what does not parse.
     */
    public static TrackerSettings parseCoachConfig(String serialized) throws JSONException {
        JSONObject coach = new JSONObject(serialized);
        TrackerSettings d = ActivityRecordingService.DEFAULT_CONFIG;
        JSONObject voice = coach.optJSONObject("voice");
        JSONObject laps = coach.optJSONObject("smoothing");
        return new TrackerSettings(coach.optDouble("maxSpeed", d.maxSpeed), coach.optDouble("splitDistance", d.splitDistance),
                coach.optDouble("unitDistance", d.unitDistance), coach.isNull("pauseSpeed") ? null : coach.getDouble("pauseSpeed"),
                coach.optDouble("resumeSpeed", d.resumeSpeed),
                laps == null ? null : new SmoothingConfig((float) laps.getDouble("accuracyLimit"), laps.getDouble("turnThreshold"),
                        laps.getLong("windowTime"), laps.getDouble("minSplitDistance"), laps.getLong("minSplitTime"),
                        laps.getDouble("maxResidual"), laps.getDouble("errorLimit"), laps.getDouble("errorSlack")),
                coach.optBoolean("autoPauseEnabled", d.autoPauseEnabled), coach.optInt("autoPauseDelaySeconds", d.autoPauseDelaySeconds),
                coach.optLong("timedSplitMinutes", d.timedSplitMinutes), coach.optBoolean("showSmoothedSplits", d.showSmoothedSplits),
                voice == null ? null : new StringResources(voice.optString("languageTag", "en"), voice.optBoolean("usesSpeed"), voice.getJSONObject("messages")),
                coach.optDouble("unitScale", d.unitScale));
    }
}
