/*
 * Plays the device inside a Robolectric test of activity recording: handle carries out one
 * scripted action and prints its result, calling runServices before and after it. runServices
 * takes the start intents the app queued, builds the service on the first one, sends each intent
 * as a start command, and tears the service down once it stopped itself. All state is static and
 * belongs to one Page; a different Page clears it. The tonesShown and spokenShown counters make
 * each audio report print only what is new since the previous one.
 */
package health.meridian.companion.host;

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

import health.meridian.companion.ActivityRecordingService;

import java.io.PrintStream;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToneGenerator;

/**
 * The device's part for activity recording: the system runs the recording service the app starts
 * (and restarts it with its last intent), the GPS delivers fixes, time passes, battery saver turns
 * on or off, the text-to-speech engine gets ready; and prints the service's notification and what
 * it played or spoke.
 */
public class RecordingHost {
    /**
     * Compared with the caller's Page so that state left by an earlier page is dropped rather than
     * reused.
     */
    private static Page page;
    private static ServiceController<ActivityRecordingService> service;
    private static Intent lastStart;
    /**
     * Each start command, restarts included, takes the next id; it is not cleared with the page,
     * so ids keep growing across pages.
     */
    private static int startId;
    private static TextToSpeech readyEngine;
    /**
     * How many played tones and spoken texts earlier reports already printed.
     */
    private static int tonesShown;
    private static int spokenShown;
    private static TextToSpeech spokenEngine;

    /** The service the app runs now, or null. */
    public static ActivityRecordingService service(Page page) {
        runServices(page);
        return service != null ? service.get() : null;
    }

    /**
     * The system's part: starts the recording service for each start the app asked for, destroys it
     * once it stopped itself, and lets a new text-to-speech engine report that it is ready.
     */
    public static void runServices(Page current) {
        // A new Page starts from nothing: no service, no remembered start, nothing reported yet.
        if (page != current) {
            page = current;
            service = null;
            lastStart = null;
            readyEngine = null;
            tonesShown = 0;
            spokenShown = 0;
            spokenEngine = null;
        }
        // Drains the queue of started-service intents in order until it returns null.
        for (Intent intent = shadowOf(page.activity.getApplication()).getNextStartedService(); intent != null;
                intent = shadowOf(page.activity.getApplication()).getNextStartedService()) {
            // Intents for other services are consumed and ignored.
            if (!ActivityRecordingService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            // Only the first intent builds and creates the service; later ones reach the running
            // instance, as they would on a device.
            if (service == null) {
                service = Robolectric.buildService(ActivityRecordingService.class, intent).create();
            }
            // Only intents without an action, such as the plugin's start, are kept; the stop
            // intent has an action, so a restart redelivers the last start and never a stop.
            if (intent.getAction() == null) {
                lastStart = intent;
            }
            service.withIntent(intent).startCommand(0, ++startId);
            // Checked after every command, so that a stop followed by a start in the same queue
            // gets a fresh service.
            stopped();
        }
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // A given engine is told it is ready only once, and never after it was shut down.
        if (engine != null && engine != readyEngine && !shadowOf(engine).isShutdown()) {
            readyEngine = engine;
            shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
    }

    /**
     * The system ends the service's process and starts it again with its last start intent,
     * redelivered (flag 1). Returns false when no recording service runs.
     */
    public static boolean restartService() {
        // A restart needs a running service and a remembered start to hand it.
        if (service == null || lastStart == null) {
            return false;
        }
        service.destroy();
        service = Robolectric.buildService(ActivityRecordingService.class, lastStart).create();
        service.startCommand(1, ++startId);
        return true;
    }

    private static void stopped() {
        if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
            service.destroy();
            service = null;
        }
    }

    private static Location fix(JSONObject entry) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // Backdates the fix by ageSeconds, with 0 when the key is missing: ageSeconds 5 sets a
        // time 5000 ms and an elapsed realtime 5,000,000,000 ns before now.
        location.setTime(System.currentTimeMillis() - entry.optLong("ageSeconds", 0) * 1000L);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() - entry.optLong("ageSeconds", 0) * 1_000_000_000L);
        // A missing latitude or longitude becomes NaN through optDouble.
        location.setLatitude(entry.optDouble("latitude"));
        location.setLongitude(entry.optDouble("longitude"));
        if (entry.has("altitude")) location.setAltitude(entry.optDouble("altitude"));
        if (entry.has("accuracy")) location.setAccuracy((float) entry.optDouble("accuracy"));
        if (entry.has("speed")) location.setSpeed((float) entry.optDouble("speed"));
        return location;
    }

    /** Returns false when the action is not the recording's. */
    static boolean handle(Page current, String action, JSONObject entry, PrintStream out) throws Exception {
        runServices(current);
        switch (action) {
            case "location": {
                shadowOf(page.activity.getSystemService(LocationManager.class)).simulateLocation(fix(entry));
                // Runs the location callbacks queued on the main looper before the distance is
                // read.
                shadowOf(Looper.getMainLooper()).idle();
                ActivityRecordingService recorder = service != null ? service.get() : null;
                // Reports "nothing records" when no service runs or it has no session id.
                out.println("GPS fix " + entry.optDouble("latitude") + ", " + entry.optDouble("longitude")
                        + (recorder == null || recorder.sessionId == null ? " (nothing records)"
                        : String.format(" (distance %.1f m)", recorder.tracker.distance)));
                break;
            }
            case "wait": {
                // Real time passes, and the main looper's clock with it, in steps of 100 ms.
                long steps = entry.getLong("seconds") * 10L;
                for (long step = 0; step < steps; step++) {
                    Thread.sleep(100L);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100L));
                }
                out.println(entry.getLong("seconds") + " s passed");
                break;
            }
            case "batterySaver": {
                shadowOf(page.activity.getSystemService(PowerManager.class)).setIsPowerSaveMode(entry.getBoolean("on"));
                // The mode is set before the broadcast so that receivers read the new value, and
                // idling delivers it.
                page.activity.sendBroadcast(new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
                shadowOf(Looper.getMainLooper()).idle();
                out.println("battery saver " + (entry.getBoolean("on") ? "on" : "off"));
                break;
            }
            case "restartRecordingService":
                out.println(restartService() ? "recording service restarted with its last intent" : "no recording service runs");
                break;
            case "recordingNotification": {
                Notification notification = null;
                for (android.service.notification.StatusBarNotification posted : page.activity.getSystemService(NotificationManager.class).getActiveNotifications()) {
                    // If several notifications share this id, the last one listed is reported.
                    if (posted.getId() == 7301) {
                        notification = posted.getNotification();
                    }
                }
                out.println(notification == null ? "no recording notification"
                        : "recording notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT)
                        + ((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0 ? " (ongoing)" : ""));
                break;
            }
            case "recordingAudio": {
                List<ShadowToneGenerator.Tone> tones = ShadowToneGenerator.getPlayedTones();
                StringBuilder text = new StringBuilder("tones:");
                // Only tones played since the last report are listed: with 2 shown before and 5
                // played now, tones 3 to 5 are printed and tonesShown becomes 5.
                for (ShadowToneGenerator.Tone tone : tones.subList(tonesShown, tones.size())) {
                    text.append(' ').append(tone.type()).append('/').append(tone.duration().toMillis()).append(" ms");
                }
                text.append(tones.size() == tonesShown ? " none" : "");
                tonesShown = tones.size();
                TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
                // A new engine has its own spoken list, so counting starts again from 0.
                if (engine != spokenEngine) {
                    spokenEngine = engine;
                    spokenShown = 0;
                }
                List<String> spoken = engine == null ? List.of() : shadowOf(engine).getSpokenTextList();
                out.println(text.append("; spoken: ").append(spoken.subList(spokenShown, spoken.size())));
                spokenShown = spoken.size();
                break;
            }
            default:
                return false;
        }
        // Services the action started or stopped are handled before the caller goes on.
        runServices(current);
        return true;
    }
}
