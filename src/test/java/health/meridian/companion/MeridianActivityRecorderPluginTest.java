/*
 * Drives the MeridianActivityRecorder plugin through the test page with simulated GPS fixes and
 * checks what the foreground recording service makes of them: the distance, spoken splits, pause
 * tones, stored fixes and events, and the status notification, as well as stopping, restarting and
 * refused starts. fix moves the main looper on one second, delivers a location timed at base plus
 * its seconds, then runs the services, so each test builds a clean timeline. read, events, spoken
 * and tones read back the recording, the text-to-speech output and the tone generator's history.
 * clearSession resets the static active session after each test so it does not carry into the
 * next.
 */
package health.meridian.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;

import health.meridian.companion.host.Page;
import health.meridian.companion.host.PageWebView;
import health.meridian.companion.host.RecordingHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
public class MeridianActivityRecorderPluginTest {
    /**
     * The coach's voice: an English message table with placeholders that the tracker fills in,
     * such as {distance} and {time} in split.
     */
    private static final String VOICE = "{\"languageTag\":\"en\",\"messages\":{\"split\":\"{distance} in {time}\","
            + "\"unitOther\":\"{count} km\",\"seconds\":\"{count} seconds\",\"paused\":\"Paused\",\"resumed\":\"Resumed\"}}";
    private final Page page = new Page();
    /** The wall clock when the test's first fix is taken. */
    private long base;

    @After
    public void clearSession() {
        ActivityRecordingService.activeSession = null;
    }

    private JSONObject call(String method, JSONObject options) throws Exception {
        return page.call("MeridianActivityRecorder", method, options);
    }

    private JSONObject start(String coach, Boolean paused) throws Exception {
        JSONObject options = new JSONObject().put("session", "run-1").put("title", "Run").put("text", "Recording");
        if (coach != null) options.put("coach", new JSONObject(coach));
        if (paused != null) options.put("paused", paused);
        return call("start", options);
    }

    /**
     * The GPS delivers a fix taken at base + seconds (base: now, at the first fix), one second of
     * the device's clock after the last.
     */
    private void fix(int seconds, double latitude, float speed) {
        // The first fix fixes base to the wall clock; every later fix is timed relative to it.
        base = base == 0L ? System.currentTimeMillis() : base;
        // One second of device time passes before each fix, so any timer the service runs sees
        // time move on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setTime(base + seconds * 1000L);
        // Elapsed realtime comes from the shadowed clock, which the idle above has already
        // advanced.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location.setLatitude(latitude);
        location.setLongitude(16.37);
        location.setAccuracy(5f);
        location.setSpeed(speed);
        shadowOf(page.activity.getSystemService(LocationManager.class)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        // Runs the started services, so the fix's effects can be checked right after the call.
        RecordingHost.runServices(page);
    }

    private JSONObject read(int position) throws Exception {
        return call("read", new JSONObject().put("session", "run-1").put("position", position)).getJSONObject("data");
    }

    private List<String> events() throws Exception {
        List<String> events = new ArrayList<>();
        JSONArray stored = read(0).getJSONArray("events");
        for (int i = 0; i < stored.length(); i++) events.add(stored.getJSONObject(i).getString("event"));
        return events;
    }

    private CharSequence notificationText() {
        // 7301 is the recording notification's id; the first test checks it against the foreground
        // notification.
        Notification notification = shadowOf(page.activity.getSystemService(NotificationManager.class)).getNotification(7301);
        return notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    private List<String> spoken() {
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return engine == null ? new ArrayList<>() : shadowOf(engine).getSpokenTextList();
    }

    private List<String> tones() {
        List<String> tones = new ArrayList<>();
        // Each tone is written as its type, a slash and its duration in milliseconds.
        for (ShadowToneGenerator.Tone tone : ShadowToneGenerator.getPlayedTones()) tones.add(tone.type() + "/" + tone.duration().toMillis());
        return tones;
    }

    @Test
    public void startStoresTheFixesAddsUpTheDistanceAnnouncesSplitsAndShowsTheStatus() throws Exception {
        // A split every 20 m, with the voice on.
        assertTrue(start("{\"splitDistance\":20,\"voice\":" + VOICE + "}", null).getBoolean("success"));
        ActivityRecordingService service = RecordingHost.service(page);
        assertEquals(7301, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("Recording", notificationText().toString());
        fix(0, 48.2, 5f);
        fix(1, 48.2001, 5f);
        fix(2, 48.2002, 5f);
        // The fixes are 0.0001 degree of latitude apart, about 11.1 m each, so three fixes add up
        // to about 22.2 m.
        assertEquals(22.2, service.tracker.distance, 0.1);
        // 22.2 m passes the 20 m split once. It is spoken as 0.02 km, over the 2 s between the
        // first fix and the third.
        assertEquals(Arrays.asList("0.02 km in 2 seconds"), spoken());
        JSONObject recording = read(0);
        assertEquals(3, recording.getJSONArray("fixes").length());
        // Stored fixes keep the location's own time: base + 2000 ms for the third.
        assertEquals(base + 2000L, recording.getJSONArray("fixes").getJSONObject(2).getLong("at"));
        // No altitude was set on the fix, so it is stored as null.
        assertTrue(recording.getJSONArray("fixes").getJSONObject(0).isNull("altitude"));
        assertEquals(Arrays.asList("start"), events());

        // 30 s without a fix: the GPS wait; battery saver goes before it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("Waiting for GPS…", notificationText().toString());
        shadowOf(page.activity.getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        page.activity.sendBroadcast(new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Once battery saver is on and its broadcast is sent, its warning replaces the waiting
        // text.
        assertEquals("Battery saver is on: GPS recording may be less accurate", notificationText().toString());
    }

    @Test
    public void slowFixesCountDownAndAutoPauseFastOnesResumeAndStartPausesAndResumes() throws Exception {
        // Auto-pause starts below 1 m/s, and resume needs more than 2 m/s.
        start("{\"pauseSpeed\":1.0,\"resumeSpeed\":2.0,\"voice\":" + VOICE + "}", null);
        fix(0, 48.2, 0.2f);
        // The countdown runs from the first slow fix: 5 s to go, one beep.
        JSONObject status = call("status", new JSONObject()).getJSONObject("data");
        assertEquals("run-1", status.getString("session"));
        assertEquals(5, status.getJSONObject("countdown").getLong("secondsLeft"));
        // The countdown ends 5 s after the slow fix's own time, at base + 5000.
        assertEquals(base + 5000L, status.getJSONObject("countdown").getLong("endsAt"));
        assertEquals(Arrays.asList("24/65"), tones());
        // Five more slow fixes, at 1 to 5 s, carry the countdown to its end.
        for (int second = 1; second <= 5; second++) fix(second, 48.2, 0.2f);
        // Paused at the first slow fix, with its tone and word; then two fast fixes resume at the first.
        assertTrue(call("status", new JSONObject()).getJSONObject("data").isNull("countdown"));
        // Fast fixes at 4 m/s, above the resume speed.
        fix(6, 48.2001, 4f);
        fix(7, 48.2002, 4f);
        // The pause and resume tones come after the countdown beep.
        assertTrue(tones().containsAll(Arrays.asList("28/240", "25/180")));
        assertEquals(Arrays.asList("Paused", "Resumed"), spoken());
        JSONArray stored = read(0).getJSONArray("events");
        // auto_pause is dated at the first slow fix, base, not at the moment the countdown ran
        // out; auto_resume is dated at the first fast fix, base + 6000.
        assertEquals(base, stored.getJSONObject(1).getLong("at"));
        assertEquals(base + 6000L, stored.getJSONObject(2).getLong("at"));

        start(null, true);
        start(null, true);
        // Two paused starts add a single pause event, a start with paused false adds resume, and
        // no repeated start event is written.
        start(null, false);
        assertEquals(Arrays.asList("start", "auto_pause", "auto_resume", "pause", "resume"), events());
    }

    @Test
    public void stopEndsTheSessionTheGpsAndTheNotification() throws Exception {
        start(null, null);
        ActivityRecordingService service = RecordingHost.service(page);
        // Stopping ends the foreground and its notification, drops every GPS request and clears
        // both the status session and the service.
        assertTrue(call("stop", new JSONObject()).getBoolean("success"));
        assertTrue(shadowOf(service).isForegroundStopped());
        assertNull(notificationText());
        assertTrue(shadowOf(page.activity.getSystemService(LocationManager.class)).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        assertTrue(call("status", new JSONObject()).getJSONObject("data").isNull("session"));
        assertNull(RecordingHost.service(page));
    }

    @Test
    public void readReturnsTheFixesAndEventsFromAPositionAndTheNext() throws Exception {
        start(null, null);
        fix(0, 48.2, 5f);
        JSONObject first = read(0);
        fix(1, 48.2001, 5f);
        // A read from the first read's next position gets only the second fix, and no events.
        JSONObject next = read(first.getInt("next"));
        assertEquals(1, next.getJSONArray("fixes").length());
        assertEquals(48.2001, next.getJSONArray("fixes").getJSONObject(0).getDouble("latitude"), 1e-9);
        assertEquals(0, next.getJSONArray("events").length());
        assertTrue(next.getLong("next") > first.getLong("next"));
        // Reading at the end returns the same next, so a caller can keep polling without skipping
        // or repeating lines.
        assertEquals(next.getLong("next"), read(next.getInt("next")).getLong("next"));

        JSONObject rejected = call("read", new JSONObject().put("session", "run-1").put("position", -1));
        // A negative position is refused with this message.
        assertEquals("Invalid recording position", rejected.getJSONObject("error").getString("message"));
    }

    @Test
    public void aRestartedSessionReplaysItsStoredFixesBeforeGoingOn() throws Exception {
        start(null, null);
        fix(0, 48.2, 5f);
        fix(1, 48.2001, 5f);
        double distance = RecordingHost.service(page).tracker.distance;
        // The service is created again and replays the stored fixes, so the new tracker is already
        // started and has the same distance.
        assertTrue(RecordingHost.restartService());
        ActivityRecordingService restarted = RecordingHost.service(page);
        assertTrue(restarted.tracker.started);
        assertEquals(distance, restarted.tracker.distance, 1e-9);
        fix(2, 48.2002, 5f);
        // The next fix adds one more step of about 11.1 m, the same as the first two fixes
        // covered.
        assertEquals(distance * 2, restarted.tracker.distance, 0.1);
        // The replay writes no second start event.
        assertEquals(Arrays.asList("start"), events());
    }

    @Test
    public void startRejectsABadSessionIdAndWhatTheServiceCannotRecord() throws Exception {
        JSONObject bad = call("start", new JSONObject().put("session", "../run"));
        assertEquals("invalid_session", bad.getJSONObject("error").getString("code"));
        // A session name holding a path is refused before any service is started.
        assertNull(shadowOf(page.activity.getApplication()).peekNextStartedService());

        // The system refuses the foreground (as when the app is in the background): reply 0, and it stops.
        start(null, null);
        // The next startForeground throws, as when the system refuses a foreground start.
        shadowOf(RecordingHost.service(page)).setThrowInStartForeground(new IllegalStateException());
        JSONObject answer = start(null, null);
        assertEquals("start_failed", answer.getJSONObject("error").getString("code"));
        assertNull(RecordingHost.service(page));
        // The failed start leaves neither a service nor a static active session behind.
        assertNull(ActivityRecordingService.activeSession);
    }
}
