package health.meridian.companion;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import org.json.JSONObject;

import unnamed.AppHelpers;
import unnamed.JsonlRecordingStore;
import unnamed.SessionState;

/**
 * Bridge plugin for activity recording in ActivityRecordingService. start also updates, pauses or
 * resumes the session it names; status and read let the page follow it.
 */
@CapacitorPlugin(name = "MeridianActivityRecorder")
public class MeridianActivityRecorderPlugin extends Plugin {

    /**
     * Starts (or updates) the recording of session with the notification's title and text, the coach
     * settings (a JSON object) and, only when given, the manual pause state. Resolves when the
     * service replies that it records, rejects when it could not (no permission, no GPS).
     */
    @PluginMethod
    public void start(PluginCall call) {
        String session = call.getString("session", null);
        // The store refuses other ids; checked here, before the service would fail on them.
        if (session == null || !JsonlRecordingStore.identityValidator.matches(session)) {
            call.reject("A valid session id is required.", "invalid_session", null, null);
            return;
        }
        Intent intent = new Intent(getContext(), ActivityRecordingService.class)
                .putExtra("session", session)
                .putExtra("title", call.getString("title", null))
                .putExtra("text", call.getString("text", null));
        Object coach = call.getData().opt("coach");
        if (coach != null && coach != JSONObject.NULL) {
            intent.putExtra("coach", coach.toString());
        }
        Boolean paused = call.getBoolean("paused", null);
        if (paused != null) {
            intent.putExtra("paused", paused.booleanValue());
        }
        intent.putExtra("reply", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == -1) {
                    call.resolve();
                } else {
                    call.reject("The activity recording could not start.", "start_failed", null, null);
                }
            }
        });
        getContext().startForegroundService(intent);
    }

    /** Stops the recording and removes its notification. */
    @PluginMethod
    public void stop(PluginCall call) {
        getContext().startService(new Intent(getContext(), ActivityRecordingService.class)
                .setAction("health.meridian.companion.STOP_ACTIVITY_RECORDING"));
        call.resolve();
    }

    /** The session being recorded (null: none) and its auto-pause countdown (null: none running). */
    @PluginMethod
    public void status(PluginCall call) {
        SessionState state = ActivityRecordingService.activeSession;
        JSObject result = new JSObject();
        result.put("session", state != null ? state.sessionId : JSONObject.NULL);
        JSObject countdown = null;
        if (state != null && state.countdown != null) {
            countdown = new JSObject();
            countdown.put("endsAt", state.countdown.endsAt);
            countdown.put("secondsLeft", state.countdown.secondsLeft);
        }
        result.put("countdown", countdown != null ? countdown : JSONObject.NULL);
        call.resolve(result);
    }

    /**
     * The session's stored fixes and events from position (0: the start), and the position to read
     * on from next time.
     */
    @PluginMethod
    public void read(PluginCall call) {
        try {
            JSONObject recording = AppHelpers.getRecordingStore(getContext()).readRecording(call.getString("session", ""), call.getInt("position", 0));
            call.resolve(new JSObject(recording.toString()));
        } catch (Exception e) {
            call.reject(e.getMessage(), "read_failed", e, null);
        }
    }
}
