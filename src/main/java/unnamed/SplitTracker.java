/*
 * Turns a stream of location fixes and recording events into pause/resume events, voice messages
 * and split announcements for an activity recording. applyEvent is the single place that changes
 * the started, paused and autoPaused flags and opens or closes the timed segment. processSample
 * calls it through emitEvent whenever it detects an automatic pause or resume, so its later steps
 * already see the new state. Distance grows only from anchored fixes inside an open segment.
 * buildSplit, nextSplitTime and adjustedTime share lastTime, lastDistance, pausedTotal and
 * segmentStart to measure elapsed active time.
 */
package unnamed;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.NoSuchElementException;

import kotlin.collections.ArrayDeque;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/**
 * Tracks distance/time, builds voice-message strings and handles pause/resume and
 * auto-pause. Feed it with [processSample] and [applyEvent].
 */
public final class SplitTracker {
    /**
     * Read on every call; when resources is null no spoken text is produced, but events and state
     * changes still happen.
     */
    public TrackerSettings settings;

    /**
     * Lap-detection state: first anchor, last anchor, best candidate with its error, turning flag,
     * last lap point and split count.
     */
    public final SmoothingState smoothState = new SmoothingState();
    /**
     * Recent fixes that have an altitude and accuracy of at most 30, used for the climb check and
     * the 60-second regression; cleared on manual resume and after a detected resume.
     */
    public final ArrayDeque<TrackFix> window = new ArrayDeque<>();

    public boolean started;
    public boolean paused;
    public boolean autoPaused;
    /**
     * Sum of the active time of closed segments; pauseAt adds each segment's length here, and
     * adjustedTime adds the running segment on top.
     */
    public long pausedTotal;
    /**
     * Wall-clock start of the running segment, or null before start and while paused;
     * processSample accumulates no distance while it is null.
     */
    public Long segmentStart;
    /**
     * Accumulated path length from anchor moves; only processSample increases it.
     */
    public double distance;
    /**
     * Last accepted fix that distance is measured from; cleared on pause and after gaps over 30 s.
     */
    public TrackFix anchor;
    public TrackFix lastPoint;
    /**
     * Deadline at which a speed-based auto-pause fires; set on the first slow fix.
     */
    public Long autoPauseAt;
    /**
     * Time of the first fast fix after an auto-pause; a second fast fix confirms the resume, dated
     * back to it.
     */
    public Long autoResumeAt;
    public Long lastAnchorTime;
    /**
     * Number of distance marks already announced, compared with floor(distance / splitDistance).
     */
    public long lastSplitCount;
    /**
     * Distance and adjusted time of the last split message, used by buildSplit for pace and by
     * nextSplitTime for the next timed mark.
     */
    public double lastDistance;
    public long lastTime;
    /**
     * Set when the altitude logic detects a climb; it blocks speed-based auto-pause and is cleared
     * by a flattening trend or a manual resume.
     */
    public boolean stationary;

    /**
     * bestError starts at positive infinity, so the first candidate within maxResidual always
     * becomes the best.
     */
    public SplitTracker(TrackerSettings settings) {
        this.settings = settings;
        smoothState.bestError = Double.POSITIVE_INFINITY;
    }

    /**
     * Active time up to eventTime: closed segments plus the running one, never negative. Example:
     * pausedTotal 120000, segmentStart 1000 and eventTime 61000 give 120000 + 60000 = 180000 ms;
     * with no running segment it returns pausedTotal.
     */
    public final long adjustedTime(long eventTime) {
        long active = (segmentStart != null) ? Math.max(0L, eventTime - segmentStart) : 0L;
        return pausedTotal + active;
    }

    /**
     * Creates a split message for [distance] (and the elapsed time) measured at
     * [eventTime]. [lap] is set when a split closes a lap, which adds `lapComplete` to the
     * message.
     */
    public final SayAction buildSplit(long eventTime, double distance, Integer lap) {
        long time = adjustedTime(eventTime);
        // Deltas are taken against the previous split and stored before the resources check, so
        // the split counts as made even when no text is returned.
        long deltaTime = time - lastTime;
        double deltaDistance = distance - lastDistance;
        lastTime = time;
        lastDistance = distance;
        StringResources r = settings.resources;
        if (r == null) return null;
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.forLanguageTag(r.languageTag));
        nf.setMaximumFractionDigits(2);
        // Distance in display units: 2500 with unitDistance 1000 gives 2.5, shown with at most two
        // decimals in unitOther, while exactly 1.0 uses unitOne.
        double unitDistance = distance / settings.unitDistance;
        String value = (unitDistance == 1.0) ? r.get("unitOne") : r.get("unitOther").replace("{count}", nf.format(unitDistance));
        String distStr;
        nf.setMaximumFractionDigits(1);
        // Template choice, first match wins: no distance gives time only; no elapsed time gives
        // distance and time; speed locales get average speed over the whole recording; otherwise
        // pace over the last split when both deltas are positive; else distance and time.
        if (distance <= 0.0) {
            distStr = r.get("timeOnly");
        } else if (time <= 0L) {
            distStr = r.get("distanceTime");
        } else if (r.usesSpeed) {
            // Units per hour: 2.5 units in 900000 ms (0.25 h) gives 10, with at most one decimal.
            String speed = nf.format(unitDistance / (time / 3600000.0));
            distStr = r.get("splitSpeed").replace("{speed}", r.get("speed").replace("{value}", speed));
        } else if (deltaDistance > 0.0 && deltaTime > 0L) {
            // Milliseconds per unit since the last split: 300000 ms over 1000 with unitScale 1000
            // gives 300000 ms, formatted as 5 minutes.
            double pace = deltaTime * settings.unitScale / deltaDistance;
            distStr = r.get("split").replace("{pace}", r.get("pace").replace("{time}", formatDuration(r, pace)));
        } else {
            distStr = r.get("distanceTime");
        }
        String total = formatDuration(r, time);
        // Replacing a placeholder that a template does not contain leaves the text unchanged.
        String text = distStr.replace("{distance}", value).replace("{time}", total);
        if (lap != null) {
            String count = String.valueOf(lap.intValue());
            // The lap prefix goes before the split text, separated by a space.
            text = r.get("lapComplete").replace("{count}", count) + " " + text;
        }
        return new SayAction(text);
    }

    /**
     * Processes recorded coordinates. Returns the pause/resume events and the messages to
     * voice right away, including split messages for reached distance/time marks.
     */
    public final ArrayList<TrackerItem> processSample(TrackFix fix) {
        Double alt = fix.altitude;
        Float accuracy = fix.accuracy;
        Float speed = fix.speed;
        long time = fix.at;
        ArrayList<TrackerItem> items = new ArrayList<>();
        // The previous fix counts only if it is 1 to 5000 ms older and its accuracy, with null
        // treated as 0, is at most 30; otherwise the pending auto-pause and auto-resume candidates
        // are cleared so they cannot span the gap.
        TrackFix prev = (lastPoint != null && (time - lastPoint.at) >= 1 && (time - lastPoint.at) <= 5000 && (lastPoint.accuracy != null ? lastPoint.accuracy : 0f) <= 30f) ? lastPoint : null;
        if (prev == null) {
            autoPauseAt = null;
            autoResumeAt = null;
        }
        Double speedValue;
        // A reported speed wins; otherwise distance to the previous fix per elapsed millisecond is
        // scaled by 1000 to a per-second value; without either, speed-based pausing is skipped for
        // this fix.
        if (speed != null) {
            speedValue = speed.doubleValue();
        } else if (prev != null) {
            speedValue = GeoUtils.distanceBetween(prev, fix) * 1000.0 / (time - prev.at);
        } else {
            speedValue = null;
        }
        lastPoint = fix;
        if (settings.autoPauseEnabled && started && !paused) {
            // Altitude-based auto-pause over a sliding window of recent fixes.
            Iterable events = EmptyList.INSTANCE;
            // Fixes without altitude or with accuracy over 30 are ignored by the altitude logic
            // and not added to the window.
            if (alt != null) {
                double altitude = alt;
                if (!((accuracy != null ? accuracy : 0f) > 30f)) {
                    TrackFix previous = null;
                    if (!window.isEmpty()) {
                        previous = window.last();
                    }
                    window.addLast(fix);
                    detection:
                    {
                        // Quick climb check against the newest earlier fix at least 30 s back: a
                        // gain of 50 or more at 0.7 or more per second (60 over 60 s is 1.0)
                        // pauses at that earlier fix's time and restarts the window from this fix,
                        // skipping the regression.
                        if (!stationary && previous != null) {
                            long previousAt = previous.at;
                            long dt = time - previousAt;
                            if (dt >= 30000L) {
                                double drop = altitude - previous.altitude;
                                if (drop >= 50.0 && drop / (dt / 1000.0) >= 0.7) {
                                    window.clear();
                                    window.addLast(fix);
                                    stationary = true;
                                    // stationary is set even when already auto-paused, but the
                                    // event is emitted only when not.
                                    if (autoPaused) {
                                        break detection;
                                    }
                                    events = emitEvent("auto_pause", previousAt, "paused");
                                    break detection;
                                }
                            }
                        }
                        while (true) {
                            if (window.isEmpty()) {
                                throw new NoSuchElementException("ArrayDeque is empty.");
                            }
                            // trim fixes older than 60 s
                            if (window.first().at < time - 60000L) {
                                window.removeFirst();
                                continue;
                            }
                            if (window.isEmpty()) {
                                throw new NoSuchElementException("ArrayDeque is empty.");
                            }
                            // The regression needs at least 30 s between the oldest kept fix and
                            // this one.
                            if (time - window.first().at < 30000L) {
                                break;
                            }
                            // Least-squares slope of altitude over seconds since the oldest fix:
                            // covariance of x and y divided by the variance of x, left at 0 when
                            // all times are equal.
                            long base = CollectionsKt.first(window).at;
                            ArrayList<Double> x = new ArrayList<>(window.size());
                            for (Object p : window) x.add((((TrackFix) p).at - base) / 1000.0);
                            ArrayList<Double> y = new ArrayList<>(window.size());
                            for (Object p : window) y.add(((TrackFix) p).altitude);
                            double meanX = CollectionsKt.averageOfDouble(x);
                            double meanY = CollectionsKt.averageOfDouble(y);
                            double variance = 0.0;
                            for (double v : x) {
                                double d = v - meanX;
                                variance += d * d;
                            }
                            double slope = 0.0;
                            if (variance != 0.0) {
                                double covariance = 0.0;
                                IntIterator indices = new IntRange(0, x.size() - 1).iterator();
                                while (indices.hasNext()) {
                                    int i = indices.nextInt();
                                    covariance += ((x.get(i)) - meanX) * ((y.get(i)) - meanY);
                                }
                                slope = covariance / variance;
                            }
                            boolean wasStationary = stationary;
                            // A slope of 0.7 or more while not stationary pauses at the lowest
                            // fix's time; the window is kept.
                            if (!wasStationary && slope >= 0.7) {
                                // Rising trend: pause at the lowest fix of the window.
                                Iterator it = window.iterator();
                                if (!it.hasNext()) {
                                    Assertions.noSuchElement();
                                    return null;
                                }
                                TrackFix lowest = (TrackFix) it.next();
                                if (it.hasNext()) {
                                    double lowestAltitude = lowest.altitude;
                                    do {
                                        TrackFix candidate = (TrackFix) it.next();
                                        double candidateAltitude = candidate.altitude;
                                        // The strict comparison keeps the earliest of equally low
                                        // fixes.
                                        if (Double.compare(lowestAltitude, candidateAltitude) > 0) {
                                            lowestAltitude = candidateAltitude;
                                            lowest = candidate;
                                        }
                                    } while (it.hasNext());
                                }
                                long pauseAt = lowest.at;
                                stationary = true;
                                if (autoPaused) {
                                    break;
                                }
                                events = emitEvent("auto_pause", pauseAt, "paused");
                                break;
                            }
                            // Slopes from 0.2 up to 0.7 change nothing; a flattened trend clears
                            // stationary and emits a resume, dated at the highest fix, only if
                            // actually auto-paused.
                            if (wasStationary && slope < 0.2) {
                                // Trend has flattened: resume at the highest fix of the window.
                                stationary = false;
                                Iterator it = window.iterator();
                                if (!it.hasNext()) {
                                    Assertions.noSuchElement();
                                    return null;
                                }
                                TrackFix highest = (TrackFix) it.next();
                                if (it.hasNext()) {
                                    double highestAltitude = highest.altitude;
                                    do {
                                        TrackFix candidate = (TrackFix) it.next();
                                        double candidateAltitude = candidate.altitude;
                                        // The strict comparison keeps the earliest of equally high
                                        // fixes.
                                        if (Double.compare(highestAltitude, candidateAltitude) < 0) {
                                            highestAltitude = candidateAltitude;
                                            highest = candidate;
                                        }
                                    } while (it.hasNext());
                                }
                                long resumeAt = highest.at;
                                window.clear();
                                if (autoPaused) {
                                    events = emitEvent("auto_resume", resumeAt, "resumed");
                                }
                                break;
                            }
                            break;
                        }
                    }
                }
            }
            // Altitude events are added before the speed logic, and applyEvent has already updated
            // autoPaused and the candidates for it.
            CollectionsKt.addAll(items, events);
        }
        Double pauseSpeed = settings.pauseSpeed;
        // Speed-based auto-pause runs only while started, not paused and not climbing, with a
        // known speed and accuracy of at most 30 (null as 0); any other case clears both pending
        // candidates.
        if (pauseSpeed != null && started && !paused && !stationary && speedValue != null && (accuracy != null ? accuracy : 0f) <= 30f) {
            if (!autoPaused) {
                if (speedValue < pauseSpeed) {
                    long delay = settings.autoPauseDelaySeconds * 1000L;
                    // The deadline is fixed on the first slow fix and the pause is dated back to
                    // it: with a 10 s delay and a first slow fix at 100000, autoPauseAt is 110000,
                    // and a fix at 110000 emits auto_pause at 100000.
                    long at = autoPauseAt != null ? autoPauseAt : time + delay;
                    autoPauseAt = at;
                    if (time >= at) {
                        CollectionsKt.addAll(items, emitEvent("auto_pause", at - delay, "paused"));
                    }
                } else {
                    autoPauseAt = null;
                }
            } else if (speedValue >= settings.resumeSpeed) {
                if (autoResumeAt == null) {
                    autoResumeAt = time;
                } else {
                    CollectionsKt.addAll(items, emitEvent("auto_resume", autoResumeAt, "resumed"));
                }
            } else {
                autoResumeAt = null;
            }
        } else {
            autoPauseAt = null;
            autoResumeAt = null;
        }
        // Outside a running segment, or for a fix older than its start, no distance, laps or
        // splits are processed.
        if (segmentStart == null || time < segmentStart) return items;
        TrackFix smoothed;
        anchoring:
        {
            // Anchoring skips fixes with accuracy over 30 and fixes not strictly newer than the
            // last anchored one.
            if (accuracy == null || !(accuracy > 30f)) {
                if (lastAnchorTime == null || time > lastAnchorTime) {
                    if (lastAnchorTime != null && (time - lastAnchorTime) > 30000L) {
                        // Long gap since the last accepted fix: start a new anchor chain.
                        anchor = null;
                    }
                    if (anchor == null) {
                        anchor = fix;
                    } else {
                        double dt = (time - anchor.at) / 1000.0;
                        double move = GeoUtils.distanceBetween(anchor, fix);
                        // A move faster than maxSpeed per second from the anchor drops the fix
                        // entirely, without updating lastAnchorTime.
                        if (dt <= 0.0 || (move / dt) > settings.maxSpeed) {
                            // implausible speed: ignore this fix
                            smoothed = null;
                            break anchoring;
                        }
                        // The movement threshold is accuracy/2 clamped to 3..10, with null
                        // accuracy counting as 6: accuracy 4 gives 3, 12 gives 6 and 30 gives 10.
                        // Smaller moves leave the anchor in place, so jitter adds no distance.
                        if (move >= Math.min(10.0, Math.max(3.0, (accuracy != null ? accuracy : 6f) / 2.0))) {
                            distance += move;
                            anchor = fix;
                        }
                    }
                    lastAnchorTime = time;
                    // The smoothed fix keeps this fix's time and other data but takes the anchor's
                    // coordinates.
                    smoothed = TrackFix.withCoordinates(fix, anchor.latitude, anchor.longitude);
                } else {
                    smoothed = null;
                }
            } else {
                smoothed = null;
            }
        }
        boolean tryDistance = false;

        // Lap detection: a lap closes when the track comes back close to its first anchor
        // after having moved away from it.
        if (smoothed != null && settings.smoothing != null) {
            SmoothingConfig cfg = settings.smoothing;
            double pathDist = distance;
            long elapsed = adjustedTime(time);
            // Poor or missing accuracy resets the candidate search but keeps firstAnchor and
            // splitAnchor.
            if (smoothed.accuracy == null || smoothed.accuracy > cfg.accuracyLimit) {
                smoothState.lastAnchor = null;
                smoothState.candidate = null;
                smoothState.bestError = Double.POSITIVE_INFINITY;
                smoothState.turning = false;
            } else {
                AnchorPoint current = new AnchorPoint(smoothed, pathDist, elapsed);
                AnchorPoint start = smoothState.firstAnchor;
                // The first good anchor becomes the lap start for the rest of the recording.
                if (start == null) {
                    smoothState.firstAnchor = current;
                    start = current;
                }
                TrackFix startFix = start.point;
                AnchorPoint prevAnchor = smoothState.lastAnchor;
                double directDist = GeoUtils.distanceBetween(startFix, smoothed);
                // turning latches once the track is turnThreshold or farther from the start, so a
                // lap can close only after moving away.
                boolean turnedNow = directDist >= cfg.turnThreshold;
                // A gap longer than windowTime since the previous anchor restarts the search from
                // this point.
                if (prevAnchor == null || (smoothed.at - prevAnchor.point.at) > cfg.windowTime) {
                    smoothState.candidate = null;
                    smoothState.bestError = Double.POSITIVE_INFINITY;
                    smoothState.turning = false;
                    smoothState.lastAnchor = current;
                    smoothState.turning = turnedNow;
                } else {
                    smoothState.lastAnchor = current;
                    smoothState.turning = smoothState.turning || turnedNow;
                    AnchorPoint cover = smoothState.splitAnchor != null ? smoothState.splitAnchor : start;
                    // A lap also needs minSplitDistance of path and minSplitTime of active time
                    // since the last lap point, or since the start for the first lap.
                    if (smoothState.turning && !((pathDist - cover.distance) < cfg.minSplitDistance) && (elapsed - cover.time) >= cfg.minSplitTime) {
                        // Closest point to the start on the segment from the previous fix to this one.
                        double kx = Math.cos(Math.toRadians(startFix.latitude));
                        double ax = prevAnchor.point.longitude;
                        double ay = prevAnchor.point.latitude;
                        double dLon = smoothed.longitude - ax;
                        double abx = dLon * kx;
                        double aby = smoothed.latitude - ay;
                        double pabx = (ax - startFix.longitude) * kx;
                        double paby = ay - startFix.latitude;
                        double abLen2 = aby * aby + abx * abx;
                        double t = 0.0;
                        if (abLen2 != 0.0) {
                            t = -(pabx * abx + paby * aby) / abLen2;
                            if (t < 0.0) t = 0.0;
                            if (t > 1.0) t = 1.0;
                        }
                        TrackFix corrected = TrackFix.withCoordinates(smoothed, ay + aby * t, ax + dLon * t);
                        double error = GeoUtils.distanceBetween(startFix, corrected);
                        if (error <= cfg.maxResidual && error < smoothState.bestError) {
                            smoothState.bestError = error;
                            // The candidate's distance and time are interpolated with t: a
                            // previous distance of 1000, a current distance of 1020 and t of 0.5
                            // give 1010.
                            smoothState.candidate = new AnchorPoint(corrected, prevAnchor.distance + (pathDist - prevAnchor.distance) * t, prevAnchor.time + (long) ((elapsed - prevAnchor.time) * t));
                        }
                        AnchorPoint anchorCandidate = smoothState.candidate;
                        if (anchorCandidate != null) {
                            double best = smoothState.bestError;
                            // A best error above errorLimit is held back while the current point
                            // is still within errorSlack of it, waiting for a closer pass.
                            if (best > cfg.errorLimit && directDist < best + cfg.errorSlack) {
                                anchorCandidate = null;
                            }
                        }
                        // Accepting a lap moves the reference to the interpolated point, counts it
                        // and clears the search, so the next lap starts fresh.
                        if (anchorCandidate != null) {
                            smoothState.splitAnchor = anchorCandidate;
                            smoothState.splitCount++;
                            smoothState.bestError = Double.POSITIVE_INFINITY;
                            smoothState.candidate = null;
                            smoothState.turning = false;
                            tryDistance = true;
                        }
                    }
                }
            }
        }

        // Announce distance marks and optional timed milestones.
        double splitDistance = settings.splitDistance;
        // With smoothed splits a message is built only when a lap closes, numbered with splitCount
        // and using the actual total distance.
        if (settings.showSmoothedSplits && tryDistance) {
            SayAction msg = buildSplit(fix.at, distance, smoothState.splitCount);
            if (msg != null) items.add(msg);
        } else if (!settings.showSmoothedSplits && splitDistance > 0.0) {
            // Otherwise distance marks are used: distance 2350 with splitDistance 1000 gives index
            // 2, and if only 1 was announced, one message for the 2000 mark is built, so skipped
            // marks are reported once at the highest.
            long splitIndex = (long) (distance / splitDistance);
            if (splitIndex > lastSplitCount) {
                lastSplitCount = splitIndex;
                SayAction msg2 = buildSplit(fix.at, splitIndex * splitDistance, null);
                if (msg2 != null) items.add(msg2);
            }
        }
        // A timed split fires once the fix time reaches the next interval mark; buildSplit then
        // advances lastTime, which moves the mark.
        Long timeAt = nextSplitTime();
        SayAction timeMsg = (timeAt != null && time >= timeAt) ? buildSplit(time, distance, null) : null;
        if (timeMsg != null) items.add(timeMsg);
        return items;
    }

    /** Closes the running segment and resets the anchor and lap tracking. */
    public final void pauseAt(long time) {
        // Adds the closed segment's active time so that adjustedTime continues from it; with no
        // running segment only the resets happen. Clearing anchor and lastAnchorTime keeps travel
        // during the pause out of distance.
        if (segmentStart != null) pausedTotal += Math.max(0L, time - segmentStart);
        segmentStart = null;
        anchor = null;
        lastAnchorTime = null;
        smoothState.lastAnchor = null;
        smoothState.candidate = null;
        smoothState.bestError = Double.POSITIVE_INFINITY;
        smoothState.turning = false;
    }

    /** Applies [event] to the recording state. */
    public final void applyEvent(RecordingEvent event) {
        long time = event.time;
        String str = event.type;
        // Switches on the string hash, then confirms with equals; unknown types only clear the
        // candidates below.
        switch (str.hashCode()) {
            case 109757538:
                // start is accepted once per tracker and opens the first segment.
                if (str.equals("start") && !started) {
                    started = true;
                    segmentStart = time;
                    break;
                }
                break;
            case 106440182:
                if (str.equals("pause")) {
                    paused = true;
                    pauseAt(time);
                    break;
                }
                break;
            case -934426579:
                // A manual resume clears both pause flags, the climb state and the altitude
                // window, and reopens the segment only if none is running.
                if (str.equals("resume")) {
                    paused = false;
                    autoPaused = false;
                    stationary = false;
                    window.clear();
                    if (started && segmentStart == null && !paused && !autoPaused) segmentStart = time;
                    break;
                }
                break;
            case -43309210:
                // Ignored while already auto-paused or manually paused, so pauseAt is not
                // repeated.
                if (str.equals("auto_pause") && !autoPaused && !paused) {
                    autoPaused = true;
                    pauseAt(time);
                    break;
                }
                break;
            case -1281690435:
                if (str.equals("auto_resume") && autoPaused) {
                    autoPaused = false;
                    // Resuming from an auto-pause does not reopen the segment while a manual pause
                    // is active.
                    if (started && segmentStart == null && !paused) segmentStart = time;
                    break;
                }
                break;
            default:
                break;
        }
        // Any event clears the pending auto-pause/resume candidates.
        autoPauseAt = null;
        autoResumeAt = null;
    }

    /**
     * Picks the singular or plural key: value 1 with unit hour gives r.get("hour"), while 3 gives
     * r.get("hours") with {count} set to 3.
     */
    public static final String formatUnit(StringResources r, long value, String unit) {
        return (value == 1L) ? r.get(unit) : r.get(unit.concat("s")).replace("{count}", String.valueOf(value));
    }

    /**
     * Wall-clock time of the next timed split: the next multiple of the interval after lastTime,
     * converted back by adding segmentStart and subtracting pausedTotal, the inverse of
     * adjustedTime.
     */
    public final Long nextSplitTime() {
        if (segmentStart == null) return null;
        long offset = (segmentStart);
        // Minutes are clamped to 0..Integer.MAX_VALUE, and zero minutes or missing resources give
        // null. Example: 5 minutes is 300000 ms, and lastTime 310000 gives a mark at 600000 active
        // ms.
        final long minutes2 = RangesKt.coerceIn(settings.timedSplitMinutes, 0L, 2147483647L);
        long interval = minutes2 * 60000L;
        if (interval > 0L && settings.resources != null) {
            return (lastTime / interval + 1L) * interval + offset - pausedTotal;
        }
        return null;
    }

    /**
     * Rounds to whole seconds and gives at most two units. With hours it gives hours plus non-zero
     * minutes: 3725000 ms is 1 hour 2 minutes, with the seconds dropped. Otherwise it gives
     * non-zero minutes plus seconds, where seconds appear when non-zero or when minutes are zero,
     * so 0 ms still yields a seconds string.
     */
    public static String formatDuration(StringResources r, double milliseconds) {
        double seconds = milliseconds / 1000.0;
        if (!Double.isNaN(seconds)) {
            final long value = Math.round(seconds);
            long hours = value / 3600L;
            long minutes = value % 3600L / 60L;
            long secs = value % 60L;
            ArrayList<String> parts = hours > 0L
                    ? ArraysKt.filterNotNullTo(new String[]{formatUnit(r, hours, "hour"), minutes > 0L ? formatUnit(r, minutes, "minute") : null}, new ArrayList<String>())
                    : ArraysKt.filterNotNullTo(new String[]{minutes > 0L ? formatUnit(r, minutes, "minute") : null, (secs > 0L || minutes == 0L) ? formatUnit(r, secs, "second") : null}, new ArrayList<String>());
            return String.join(" ", parts);
        }
        // NaN input goes to Assertions.fail instead of being formatted.
        Assertions.fail("Cannot round NaN value.");
        return null;
    }

    /**
     * Applies an event of [type] at [time] and returns it together with the [message]
     * to voice, if resources are available.
     */
    public final ArrayList<TrackerItem> emitEvent(String type, long time, String message) {
        // The event is applied before returning, so the caller's later checks see the updated
        // flags and the pending candidates cleared.
        RecordingEvent event = new RecordingEvent(type, time);
        applyEvent(event);
        PauseEvent pauseEvent = new PauseEvent(event);
        StringResources r = settings.resources;
        return ArraysKt.filterNotNullTo(new TrackerItem[]{pauseEvent, r != null ? new SayAction(r.get(message)) : null}, new ArrayList<TrackerItem>());
    }
}
