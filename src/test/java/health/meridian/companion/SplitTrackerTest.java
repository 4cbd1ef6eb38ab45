/*
 * Drives SplitTracker through JUnit tests under Robolectric. Each test feeds a "start"
 * RecordingEvent, then a timed series of TrackFix samples or more events. It checks the spoken
 * texts and pause events that processSample returns, and the tracker's public fields. The fixes
 * are built north of a fixed point, so distances in metres can be set directly. The voice
 * resources hold English templates, so the expected texts can be written out literally.
 */
package health.meridian.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import health.meridian.companion.host.PageWebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.PauseEvent;
import unnamed.RecordingEvent;
import unnamed.SayAction;
import unnamed.SmoothingConfig;
import unnamed.SplitTracker;
import unnamed.StringResources;
import unnamed.TrackFix;
import unnamed.TrackerItem;
import unnamed.TrackerSettings;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
public class SplitTrackerTest {
    private static final double DEGREE = 111_194.93; // metres per degree of latitude, as GeoUtils measures
    /**
     * Templates fill placeholders such as {count}, {distance}, {time} and {pace}. Both plain
     * "seconds" and singular "second" are present, so the tests can check plural choice.
     */
    private final StringResources voice = new StringResources("en", false, new JSONObject(
            "{\"lapComplete\":\"Lap {count}.\",\"unitOne\":\"1 km\",\"unitOther\":\"{count} km\",\"split\":\"{distance} in {time}, {pace}\",\"pace\":\"{time} per km\","
            + "\"hour\":\"1 hour\",\"hours\":\"{count} hours\",\"minute\":\"1 minute\",\"minutes\":\"{count} minutes\","
            + "\"second\":\"1 second\",\"seconds\":\"{count} seconds\",\"timeOnly\":\"{time}\",\"paused\":\"Paused\",\"resumed\":\"Resumed\"}"));

    /**
     * The field initializer's JSONObject constructor can throw a checked exception, so every
     * constructor has to declare it.
     */
    public SplitTrackerTest() throws Exception {
    }

    /**
     * Only the pause speed, the lift flag, the timed-split minutes and the voice vary. The
     * smoothing config is null and the tenth argument is false; the lap test passes its own
     * TrackerSettings with true there.
     */
    private static TrackerSettings settings(Double pauseSpeed, boolean lift, long minutes, StringResources voice) {
        return new TrackerSettings(30.0, 1000.0, 1000.0, pauseSpeed, 2.0, null, lift, 5, minutes, false, voice, 1000.0);
    }

    /**
     * Turns metres north into a latitude offset from 48°, with the longitude fixed, so the
     * distance between fixes follows from metresNorth alone.
     */
    private static TrackFix at(long time, double metresNorth, Double altitude, float speed) {
        return new TrackFix(time, 48.0 + metresNorth / DEGREE, 16.0, altitude, 5f, speed);
    }

    /**
     * SayAction items become their text and PauseEvents become "type@time". Any other TrackerItem
     * would fail the cast.
     */
    private static List<String> said(List<TrackerItem> items) {
        List<String> texts = new ArrayList<>();
        for (TrackerItem item : items) texts.add(item instanceof SayAction ? ((SayAction) item).text : ((PauseEvent) item).event.type + "@" + ((PauseEvent) item).event.time);
        return texts;
    }

    @Test
    public void distanceMarksAreAnnouncedWithThePaceOfTheLastSplitAndDurationsReadAsWords() {
        // With 0 minutes there are no timed splits, so only the distance mark can speak.
        SplitTracker tracker = new SplitTracker(settings(null, false, 0L, voice));
        tracker.applyEvent(new RecordingEvent("start", 0L));
        List<String> texts = new ArrayList<>();
        // 10 m/s from the fix at 1 s: the 1 km mark is passed at 102 s (1010 m).
        for (int second = 1; second <= 102; second++) texts.addAll(said(tracker.processSample(at(second * 1000L, second * 10.0, null, 10f))));
        // The split time is 102 s, and the pace over the one 1 km split is the same 102 s, so both
        // read as words.
        assertEquals(List.of("1 km in 1 minute 42 seconds, 1 minute 42 seconds per km"), texts);
        assertEquals(1L, tracker.lastSplitCount);
        assertEquals(1000.0, tracker.distance, 20.0);
        // 3,725,400 ms is 1 h 2 min 5.4 s, and the seconds are dropped once hours are shown.
        assertEquals("1 hour 2 minutes", SplitTracker.formatDuration(voice, 3_725_400));
        // Zero takes the plural template: "0 seconds".
        assertEquals("0 seconds", SplitTracker.formatDuration(voice, 0));
        // 121,000 ms is 2 min 1 s, and the singular template is used for the 1.
        assertEquals("2 minutes 1 second", SplitTracker.formatDuration(voice, 121_000));
        assertThrows(IllegalStateException.class, () -> SplitTracker.formatDuration(voice, Double.NaN));
    }

    @Test
    public void timedSplitsFollowTheActiveTimeAcrossAPauseAndNeedAVoice() {
        SplitTracker tracker = new SplitTracker(settings(null, false, 5L, voice));
        tracker.applyEvent(new RecordingEvent("start", 1_000_000L));
        // 5 minutes is 300,000 ms after the start at 1,000,000.
        assertEquals(Long.valueOf(1_300_000L), tracker.nextSplitTime());
        tracker.applyEvent(new RecordingEvent("pause", 1_100_000L));
        assertNull(tracker.nextSplitTime());
        tracker.applyEvent(new RecordingEvent("resume", 1_200_000L));
        // The 100,000 ms pause pushes the split out: 1,300,000 + 100,000.
        assertEquals(Long.valueOf(1_400_000L), tracker.nextSplitTime());
        // At zero distance only the time is spoken, through the timeOnly template.
        assertEquals("5 minutes", tracker.buildSplit(1_400_000L, 0.0, null).text);
        assertEquals(Long.valueOf(1_700_000L), tracker.nextSplitTime());
        SplitTracker silent = new SplitTracker(settings(null, false, 5L, null));
        silent.applyEvent(new RecordingEvent("start", 0L));
        // Without a voice nothing can be announced, so no split time is scheduled.
        assertNull(silent.nextSplitTime());
    }

    @Test
    public void slowFixesPauseAfterTheDelayAtTheFirstSlowOneAndTwoFastFixesResume() {
        SplitTracker tracker = new SplitTracker(settings(1.0, false, 0L, voice));
        tracker.applyEvent(new RecordingEvent("start", 0L));
        tracker.processSample(at(1000L, 0, null, 0.5f));
        // The wait is 5 s from the first slow fix: 1000 + 5000.
        assertEquals(Long.valueOf(6000L), tracker.autoPauseAt);
        // A gap of more than 5 s starts the wait over.
        tracker.processSample(at(7000L, 0, null, 0.5f));
        assertEquals(Long.valueOf(12_000L), tracker.autoPauseAt);
        for (long time = 8000L; time < 12_000L; time += 1000L) assertTrue(tracker.processSample(at(time, 0, null, 0.5f)).isEmpty());
        // The pause is dated at 7000, the fix that restarted the wait, not at 12,000 when it
        // fires.
        assertEquals(List.of("auto_pause@7000", "Paused"), said(tracker.processSample(at(12_000L, 0, null, 0.5f))));
        assertTrue(tracker.autoPaused);
        assertTrue(tracker.processSample(at(13_000L, 0, null, 3f)).isEmpty());
        // A slower fix between two fast ones restarts the resume wait.
        assertTrue(tracker.processSample(at(14_000L, 0, null, 1.5f)).isEmpty());
        assertTrue(tracker.processSample(at(15_000L, 0, null, 3f)).isEmpty());
        // The resume is dated at 15,000, the first of the two fast fixes in a row.
        assertEquals(List.of("auto_resume@15000", "Resumed"), said(tracker.processSample(at(16_000L, 0, null, 3f))));
        assertFalse(tracker.autoPaused);
        // Active time is 7000 ms before the pause plus 1000 ms since the resume at 15,000.
        assertEquals(7000L + 1000L, tracker.adjustedTime(16_000L));
    }

    @Test
    public void aClimbPausesAtTheLowestFixAndAFlatStretchResumesAtTheHighest() {
        // A null voice means only PauseEvents come back, with no speech.
        SplitTracker tracker = new SplitTracker(settings(null, true, 0L, null));
        tracker.applyEvent(new RecordingEvent("start", 0L));
        List<String> events = new ArrayList<>();
        // A lift: 1 m/s up for 40 s, then 40 s flat at the top.
        for (int second = 0; second <= 40; second++) events.addAll(said(tracker.processSample(at(second * 1000L, 0, 100.0 + second, 0f))));
        // The pause is dated at 0, the lowest fix of the climb from 100 m to 140 m.
        assertEquals(List.of("auto_pause@0"), events);
        assertTrue(tracker.stationary);
        events.clear();
        for (int second = 41; second <= 100; second++) events.addAll(said(tracker.processSample(at(second * 1000L, 0, 140.0, 0f))));
        assertEquals(1, events.size());
        assertTrue(events.get(0).startsWith("auto_resume@"));
        assertFalse(tracker.stationary);

        // A jump of 50 m or more within 30 s or longer pauses at once, dated at the fix before it.
        SplitTracker jump = new SplitTracker(settings(null, true, 0L, null));
        jump.applyEvent(new RecordingEvent("start", 0L));
        jump.processSample(at(1000L, 0, 100.0, 0f));
        // The rise is 60 m in 39 s, so the pause is dated at 1000, the fix before the jump.
        assertEquals(List.of("auto_pause@1000"), said(jump.processSample(at(40_000L, 0, 160.0, 0f))));
    }

    @Test
    public void aLoopBackToTheStartClosesALapThatIsAnnouncedInsteadOfADistanceMark() {
        SmoothingConfig laps = new SmoothingConfig(20f, 50.0, 10_000L, 200.0, 30_000L, 15.0, 10.0, 5.0);
        SplitTracker tracker = new SplitTracker(new TrackerSettings(30.0, 1000.0, 1000.0, null, 2.0, laps, false, 5, 0L, true, voice, 1000.0));
        tracker.applyEvent(new RecordingEvent("start", 0L));
        List<String> texts = new ArrayList<>();
        // A 100 m square at 5 m/s: north, east, south, then west back to the start.
        for (int second = 0; second <= 80; second++) {
            // Each leg lasts 20 s. Math.min keeps second 80 in the last leg, so the loop ends back
            // at the start point.
            int leg = Math.min(second / 20, 3);
            double along = (second - leg * 20) * 5.0;
            double north = leg == 0 ? along : leg == 1 ? 100.0 : leg == 2 ? 100.0 - along : 0.0;
            double east = leg == 0 ? 0.0 : leg == 1 ? along : leg == 2 ? 100.0 : 100.0 - (second == 80 ? 100.0 : along);
            // Dividing by cos(48°) makes east offsets measure in metres like the north ones.
            texts.addAll(said(tracker.processSample(new TrackFix(1000L + second * 1000L, 48.0 + north / DEGREE, 16.0 + east / (DEGREE * Math.cos(Math.toRadians(48.0))), null, 5f, 5f))));
        }
        assertEquals(1, texts.size());
        // The lap text replaces the distance mark, and only its opening is checked.
        assertTrue(texts.get(0), texts.get(0).startsWith("Lap 1. 0.39 km in 1 minute 19 seconds"));
        assertEquals(1, tracker.smoothState.splitCount);

        // In this mode a distance mark that closes no lap is not announced.
        SplitTracker straight = new SplitTracker(new TrackerSettings(30.0, 1000.0, 1000.0, null, 2.0, laps, false, 5, 0L, true, voice, 1000.0));
        straight.applyEvent(new RecordingEvent("start", 0L));
        texts.clear();
        for (int second = 1; second <= 110; second++) texts.addAll(said(straight.processSample(at(second * 1000L, second * 10.0, null, 10f))));
        assertEquals(List.of(), texts);
        // 110 s at 10 m/s passes 1 km, yet no text came back, as the empty list above shows.
        assertEquals(1100.0, straight.distance, 20.0);
    }
}
