/*
 * Records a GPS workout as a foreground service. onStartCommand reads the session id, an optional
 * coach configuration and a pause flag, then shows an ongoing notification. For a new session it
 * rebuilds a SplitTracker by replaying stored data and then requests location updates.
 * onLocationChanged appends each fix to the recording store as JSON and feeds it to the tracker.
 * dispatchEvents stores the resulting pause events and plays tones or speech for them.
 * scheduleTick publishes the static activeSession and posts tickRunnable for the next countdown
 * step or split. stopRecording and onDestroy cancel the handler tasks and location updates and
 * release the audio.
 */
package health.meridian.companion;

import android.app.NotificationChannel;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.SystemClock;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import unnamed.ApiHelpers;
import unnamed.AppHelpers;
import unnamed.Assertions;
import unnamed.AudioFeedback;
import unnamed.AudioFeedbackFactory;
import unnamed.CommonHelpers;
import unnamed.Countdown;
import unnamed.JsonlRecordingStore;
import unnamed.PauseEvent;
import unnamed.PowerSaveReceiver;
import unnamed.RecordingEvent;
import unnamed.ReplayCallback;
import unnamed.SayAction;
import unnamed.ServiceHelpers;
import unnamed.ServiceTask;
import unnamed.SessionState;
import unnamed.SplitTracker;
import unnamed.StringResources;
import unnamed.TrackFix;
import unnamed.TrackerItem;
import unnamed.TrackerSettings;

public final class ActivityRecordingService extends Service implements LocationListener {
    /**
     * Used for a new session whose start intent carries no readable coach configuration.
     */
    public static final TrackerSettings DEFAULT_CONFIG = new TrackerSettings(30.0, 1000.0, 1000.0, null, 0.0, null, false, 5, 0L, false, null, 1000.0);
    /**
     * Holds the session id and visible countdown, shared across threads through volatile.
     * onDestroy clears it only when AppHelpers reports this service's session id as the active
     * one.
     */
    public static volatile SessionState activeSession;
    /**
     * Provides the tones and speech, created on first use and released when recording stops or the
     * service is destroyed.
     */
    public final Lazy analytics = LazyKt.lazy(new AudioFeedbackFactory(0, this));
    /**
     * Ticks and the GPS timeout run on the main looper, the same looper that receives location
     * updates.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ServiceTask tickRunnable = new ServiceTask(this, 0);
    public final ServiceTask gpsTimeoutRunnable = new ServiceTask(this, 1);
    public final PowerSaveReceiver powerSaveReceiver = new PowerSaveReceiver(0, this);
    /**
     * Replaced with a freshly replayed tracker each time a different session id arrives.
     */
    public SplitTracker tracker = new SplitTracker(DEFAULT_CONFIG);
    public String sessionId;
    public String statusText;
    public NotificationCompat.Builder notificationBuilder;
    /**
     * While true, the notification shows the waiting-for-GPS text in place of statusText.
     */
    public boolean waitingForFix;

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only through start
        // intents.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter("android.os.action.POWER_SAVE_MODE_CHANGED");
        ContextCompat.registerReceiver(this, this.powerSaveReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public final void onDestroy() {
        this.unregisterReceiver(this.powerSaveReceiver);
        this.handler.removeCallbacks(this.gpsTimeoutRunnable);
        this.handler.removeCallbacks(this.tickRunnable);
        this.getSystemService(LocationManager.class).removeUpdates(this);
        // The comparison keeps onDestroy from clearing state published for a different session id.
        if (Intrinsics.areEqual(AppHelpers.getActiveSessionId(), this.sessionId)) {
            activeSession = null;
        }
        ((AudioFeedback)this.analytics.getValue()).release();
        super.onDestroy();
    }

    /**
     * Clearing sessionId makes updateNotification and scheduleTick return early and makes
     * onLocationChanged drop fixes, so late callbacks do no work.
     */
    public final void stopRecording() {
        this.handler.removeCallbacks(this.gpsTimeoutRunnable);
        this.handler.removeCallbacks(this.tickRunnable);
        ((AudioFeedback)this.analytics.getValue()).release();
        this.getSystemService(LocationManager.class).removeUpdates(this);
        activeSession = null;
        this.sessionId = null;
        this.stopForeground(1);
        this.stopSelf();
    }

    public final void updateNotification() {
        if (this.sessionId == null) {
            return;
        }
        NotificationCompat.Builder builder = this.notificationBuilder;
        if (builder == null) {
            return;
        }
        // The power-saver message takes priority over the waiting-for-GPS message, which takes
        // priority over statusText.
        builder.text = NotificationCompat.Builder.limitLength(ServiceHelpers.isPowerSaveMode(this) ? this.getString(R.string.activity_recording_battery_saver) : this.waitingForFix ? this.getString(R.string.activity_recording_waiting_gps) : this.statusText);
        // Uses the same id as startForeground, so this replaces the foreground notification rather
        // than adding another.
        this.getSystemService(NotificationManager.class).notify(7301, builder.build());
    }

    /**
     * Cancels any pending tick first, so at most one tick is queued at a time.
     */
    public final void scheduleTick() {
        this.handler.removeCallbacks(this.tickRunnable);
        String id = this.sessionId;
        if (id == null) {
            return;
        }
        long at = System.currentTimeMillis();
        SplitTracker current = this.tracker;
        Long countdownEnd = current.autoPauseAt;
        // A countdown is only running while location samples keep arriving.
        Countdown countdown = null;
        if (countdownEnd != null) {
            long endsAt = countdownEnd;
            TrackFix lastSample = current.lastPoint;
            // Ignores the countdown once the last fix is more than 5 s old.
            if (lastSample != null && at - lastSample.at <= 5_000L) {
                long remaining = endsAt - at;
                if (remaining > 0L) {
                    // Rounds the remaining time up to whole seconds. For example, 4,001 ms gives
                    // (4,001 + 999) / 1,000 = 5, and 1 ms gives 1.
                    countdown = new Countdown(endsAt, (remaining + 999L) / 1000L);
                }
            }
        }
        // Only the last five seconds of a countdown are shown.
        Countdown shown = countdown != null && countdown.secondsLeft <= 5L ? countdown : null;
        SessionState state = new SessionState(id, shown);
        // A tone plays only when the published state changes and a countdown is shown, so repeated
        // ticks with an equal state stay silent.
        if (!Intrinsics.areEqual(activeSession, state)) {
            activeSession = state;
            if (shown != null) {
                ((AudioFeedback)this.analytics.getValue()).playTone(24, 65);
            }
        }
        SplitTracker tracker = this.tracker;
        Long announceAt = tracker.nextSplitTime();
        SayAction announcement = null;
        // Announces a split only once its due time has passed.
        if (announceAt != null && at >= announceAt) {
            announcement = tracker.buildSplit(at, tracker.distance, null);
        }
        if (announcement != null) {
            this.dispatchEvents(id, CommonHelpers.singletonListOf(announcement));
        }
        // Takes the earliest of the next countdown step and the next split time, skipping nulls.
        // The countdown step is endsAt - min(secondsLeft - 1, 5) * 1000. For example, with 9 s
        // left it is endsAt - 5,000, when the shown five seconds begin. With 3 s left it is endsAt
        // - 2,000, and with 1 s left it is endsAt itself.
        Long nextAt = (Long)CollectionsKt.minOrNull(ArraysKt.filterNotNull(new Long[]{
                countdown != null ? Long.valueOf(countdown.endsAt - Math.min(countdown.secondsLeft - 1L, 5L) * 1000L) : null,
                this.tracker.nextSplitTime()
        }));
        if (nextAt != null) {
            long delay = nextAt - at;
            // A time already passed gives a negative delay, which is clamped so the tick runs
            // immediately.
            this.handler.postDelayed(this.tickRunnable, delay >= 0L ? delay : 0L);
        }
    }

    /**
     * Appends each PauseEvent to the store and plays a distinct tone for auto_pause and for
     * auto_resume. Each SayAction is spoken. Any other item type goes to
     * Assertions.noWhenBranchMatched and ends the loop.
     */
    public final void dispatchEvents(String sessionId, List<? extends TrackerItem> events) {
        for (TrackerItem output : events) {
            if (output instanceof PauseEvent) {
                JsonlRecordingStore store = AppHelpers.getRecordingStore(this);
                RecordingEvent event = ((PauseEvent)output).event;
                store.appendEvent(sessionId, event);
                AudioFeedback feedback = (AudioFeedback)this.analytics.getValue();
                String type = event.type;
                if (type.equals("auto_pause")) {
                    feedback.playTone(28, 240);
                } else if (type.equals("auto_resume")) {
                    feedback.playTone(25, 180);
                }
                continue;
            }
            if (!(output instanceof SayAction)) {
                Assertions.noWhenBranchMatched();
                break;
            }
            AudioFeedback feedback = (AudioFeedback)this.analytics.getValue();
            String text = ((SayAction)output).text;
            StringResources voice = this.tracker.settings.resources;
            // Speaks in the language of the tracker's string resources, or "en" when the settings
            // carry none.
            feedback.speak(text, voice != null ? voice.languageTag : "en");
        }
    }

    @Override
    public final void onLocationChanged(Location location) {
        try {
            String id = this.sessionId;
            if (id == null) {
                return;
            }
            // Converts the fix's age from nanoseconds of elapsed realtime to milliseconds. For
            // example, a difference of 2,000,000,000 ns gives 2,000 ms.
            long age = (SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos()) / 1_000_000L;
            // Fixes 30 s old or older are still stored and processed, but they do not reset the
            // timeout.
            if (age < 30_000L) {
                // A fresh fix pushes back the GPS timeout.
                this.handler.removeCallbacks(this.gpsTimeoutRunnable);
                if (this.waitingForFix && this.sessionId != null) {
                    this.waitingForFix = false;
                    this.updateNotification();
                }
                // The timeout counts from when the fix was taken. For example, age 2,000 ms
                // schedules it in 28,000 ms. A negative age is treated as 0, so the delay never
                // exceeds 30,000 ms.
                this.handler.postDelayed(this.gpsTimeoutRunnable, 30_000L - (age < 0L ? 0L : age));
            }
            long at = location.getTime();
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            // A missing altitude, accuracy or speed becomes null in the TrackFix and
            // JSONObject.NULL in the record, so the record keeps all six keys.
            Double altitude = location.hasAltitude() ? Double.valueOf(location.getAltitude()) : null;
            Float accuracy = location.hasAccuracy() ? Float.valueOf(location.getAccuracy()) : null;
            Float speed = location.hasSpeed() ? Float.valueOf(location.getSpeed()) : null;
            TrackFix sample = new TrackFix(at, lat, lng, altitude, accuracy, speed);
            JsonlRecordingStore store = AppHelpers.getRecordingStore(this);
            JSONObject record = new JSONObject();
            record.put("at", at);
            record.put("latitude", lat);
            record.put("longitude", lng);
            record.put("altitude", altitude == null ? JSONObject.NULL : altitude);
            record.put("accuracy", accuracy != null ? Double.valueOf(accuracy.floatValue()) : JSONObject.NULL);
            record.put("speed", speed != null ? Double.valueOf(speed.floatValue()) : JSONObject.NULL);
            // The raw fix is stored before the tracker sees it, so the stored track includes fixes
            // even when the tracker emits nothing.
            store.appendLocation(id, record);
            this.dispatchEvents(id, this.tracker.processSample(sample));
            this.scheduleTick();
        } catch (JSONException e) {
            // Passes the checked JSONException on as an unchecked throw. The returned type only
            // lets this line use throw.
            throw rethrow(e);
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A stop action ends recording whatever other extras the intent carries.
        if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, "health.meridian.companion.STOP_ACTIVITY_RECORDING")) {
            this.stopRecording();
            return 2;
        }
        String sessionId = intent != null ? intent.getStringExtra("session") : null;
        // A start intent without a session id stops the service without recording.
        if (sessionId == null) {
            this.stopSelf();
            return 2;
        }
        Object replyExtra;
        // Reads the reply receiver through a helper on API 34 and above. On older versions, an
        // extra that is not a ResultReceiver is treated as absent.
        if (Build.VERSION.SDK_INT >= 34) {
            replyExtra = ApiHelpers.getReplyReceiver(intent);
        } else {
            replyExtra = intent.getParcelableExtra("reply");
            if (!ResultReceiver.class.isInstance(replyExtra)) {
                replyExtra = null;
            }
        }
        ResultReceiver reply = (ResultReceiver)replyExtra;
        String serialized = intent.getStringExtra("coach");
        TrackerSettings config = null;
        if (serialized != null) {
            try {
                // Any parse failure leaves config null. A new session then gets DEFAULT_CONFIG,
                // and an existing tracker keeps its current settings.
                config = ServiceHelpers.parseCoachConfig(serialized);
            } catch (Throwable throwable) {
                // An unreadable configuration is ignored.
                config = null;
            }
        }
        NotificationManager manager = this.getSystemService(NotificationManager.class);
        // Creates the channel only if it does not exist yet.
        if (manager.getNotificationChannel("activity_recording") == null) {
            NotificationChannel channel = new NotificationChannel("activity_recording", this.getString(R.string.activity_recording_channel), 2);
            manager.createNotificationChannel(channel);
        }
        Intent launch = this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
        // The content intent opens the app's launch activity, or is null when the package has no
        // launch intent.
        PendingIntent openIntent = launch != null ? PendingIntent.getActivity(this, 0, launch, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT) : null;
        this.statusText = intent.getStringExtra("text");
        // A different session starts without the previous session's waiting-for-GPS state.
        if (!Intrinsics.areEqual(this.sessionId, sessionId)) {
            this.waitingForFix = false;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "activity_recording");
        builder.notification.icon = R.drawable.ic_stat_membrance;
        builder.title = NotificationCompat.Builder.limitLength(intent.getStringExtra("title"));
        builder.text = NotificationCompat.Builder.limitLength(ServiceHelpers.isPowerSaveMode(this) ? this.getString(R.string.activity_recording_battery_saver) : (this.waitingForFix ? this.getString(R.string.activity_recording_waiting_gps) : this.statusText));
        builder.contentIntent = openIntent;
        builder.setFlag(2, true);
        builder.setFlag(8, true);
        builder.category = "workout";
        this.notificationBuilder = builder;
        try {
            // If going to the foreground fails, the caller gets result 0 and recording stops
            // before any session state changes.
            Notification notification = builder.build();
            if (Build.VERSION.SDK_INT >= 34) {
                this.startForeground(7301, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            } else {
                this.startForeground(7301, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            }
        }
        catch (SecurityException security) {
            if (reply != null) {
                reply.send(0, null);
            }
            this.stopRecording();
            return 2;
        }
        catch (IllegalStateException state) {
            if (reply != null) {
                reply.send(0, null);
            }
            this.stopRecording();
            return 2;
        }
        // A new session id stops the old location updates, then replays this session's stored data
        // into a fresh tracker.
        if (!Intrinsics.areEqual(this.sessionId, sessionId)) {
            this.getSystemService(LocationManager.class).removeUpdates(this);
            this.sessionId = sessionId;
            SplitTracker restored = new SplitTracker(config == null ? DEFAULT_CONFIG : config);
            // Replays the locations already stored for this session into the new tracker.
            JsonlRecordingStore store = AppHelpers.getRecordingStore(this);
            ReplayCallback replay = new ReplayCallback(1, restored);
            // Holding the store's lock keeps the replay from interleaving with other code that
            // synchronizes on the same store.
            synchronized (store) {
                store.readFrom(sessionId, 0L, new ReplayCallback(2, replay, store));
            }
            long now = System.currentTimeMillis();
            Long announceAt = restored.nextSplitTime();
            // If the replay leaves a split already due, the baseline moves to the current time and
            // distance instead of announcing that split.
            if (announceAt != null && now >= announceAt) {
                restored.lastTime = restored.adjustedTime(now);
                restored.lastDistance = restored.distance;
            }
            this.tracker = restored;
            // Writes a start event only when the replay found the session not yet started, so
            // restarting an existing session adds no second start.
            if (!restored.started) {
                RecordingEvent start = new RecordingEvent("start", System.currentTimeMillis());
                JsonlRecordingStore startStore = AppHelpers.getRecordingStore(this);
                String id = this.sessionId;
                if (id != null) {
                    startStore.appendEvent(id, start);
                    this.tracker.applyEvent(start);
                }
            }
            try {
                // Requests GPS fixes every 1,000 ms with no minimum distance, delivered on the
                // main looper, and arms a 30 s timeout for the first fix.
                this.getSystemService(LocationManager.class).requestLocationUpdates("gps", 1_000L, 0.0f, this, Looper.getMainLooper());
                this.handler.removeCallbacks(this.gpsTimeoutRunnable);
                this.handler.postDelayed(this.gpsTimeoutRunnable, 30_000L);
            }
            catch (SecurityException ex) {
                if (reply != null) {
                    reply.send(0, null);
                }
                this.stopRecording();
                return 2;
            }
            catch (IllegalArgumentException illegal) {
                if (reply != null) {
                    reply.send(0, null);
                }
                this.stopRecording();
                return 2;
            }
        }
        // Applies a newly received configuration to the tracker, whether it was just rebuilt or
        // already running.
        if (config != null) {
            SplitTracker current = this.tracker;
            long now = System.currentTimeMillis();
            Double previousMaximum = current.settings.pauseSpeed;
            Double nextMaximum = config.pauseSpeed;
            // A null-aware comparison. For example, null against 2.0 counts as changed, and null
            // against null does not.
            boolean maximumChanged = previousMaximum == null ? nextMaximum != null : nextMaximum == null || previousMaximum.doubleValue() != nextMaximum.doubleValue();
            if (maximumChanged || current.settings.autoPauseDelaySeconds != config.autoPauseDelaySeconds || current.settings.resumeSpeed != config.resumeSpeed) {
                // Pending auto-pause and auto-resume times are dropped when the pause or resume
                // thresholds change, so they are not fired under the old rules.
                current.autoPauseAt = null;
                current.autoResumeAt = null;
            }
            TrackerSettings previous = current.settings;
            if (previous.splitDistance != config.splitDistance || previous.timedSplitMinutes != config.timedSplitMinutes || previous.showSmoothedSplits != config.showSmoothedSplits || (previous.resources == null) != (config.resources == null)) {
                // Recomputes the completed split count from the new split distance. For example, a
                // distance of 2,350 with a split distance of 1,000 gives 2. A split distance of
                // zero or less gives 0 and skips the division.
                current.lastSplitCount = config.splitDistance > 0.0 ? (long)(current.distance / config.splitDistance) : 0L;
                current.lastDistance = current.distance;
                current.lastTime = current.adjustedTime(now);
            }
            current.settings = config;
            // Emits an auto_resume when the tracker is auto-paused but neither manually paused nor
            // stationary, and the new configuration has no pauseSpeed.
            List<? extends TrackerItem> events = current.autoPaused && !current.paused && !current.stationary && nextMaximum == null ? current.emitEvent("auto_resume", now, "resumed") : EmptyList.INSTANCE;
            this.dispatchEvents(sessionId, events);
        }
        // The paused extra is honoured only when bit 1 of flags is clear and the extra is present.
        if ((flags & 1) == 0 && intent.hasExtra("paused")) {
            boolean paused = intent.getBooleanExtra("paused", false);
            SplitTracker current = this.tracker;
            // Records an event when the requested state differs from the manual one, or when a
            // resume arrives while auto-paused. For example, paused=false with paused already
            // false but autoPaused true still writes "resume".
            if (current.paused != paused || !paused && current.autoPaused) {
                RecordingEvent t = new RecordingEvent(paused ? "pause" : "resume", System.currentTimeMillis());
                JsonlRecordingStore store = AppHelpers.getRecordingStore(this);
                String id = this.sessionId;
                if (id != null) {
                    store.appendEvent(id, t);
                    this.tracker.applyEvent(t);
                }
            }
        }
        this.scheduleTick();
        // Success is reported as -1, under the same flags condition as the pause handling.
        if ((flags & 1) == 0 && reply != null) {
            reply.send(-1, null);
        }
        return 3;
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original exception object propagates unchanged.
        throw (T) thrown;
    }
}
