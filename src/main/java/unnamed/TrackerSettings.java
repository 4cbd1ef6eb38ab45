package unnamed;

/**
 * The coach settings of a recording. Speeds are m/s and distances metres: maxSpeed drops jumps
 * faster than it; splitDistance spaces the distance announcements (0: none); unitDistance is the
 * spoken unit and unitScale the distance a pace is told for. pauseSpeed (null: off) starts the
 * auto-pause countdown of autoPauseDelaySeconds and resumeSpeed resumes; autoPauseEnabled switches
 * the climb (lift) detector. timedSplitMinutes spaces timed announcements (0: none);
 * showSmoothedSplits announces closed laps (smoothing: the lap settings, null: none). resources is
 * the voice (null: silent).
 */
public final class TrackerSettings {
    public final double maxSpeed;
    public final double splitDistance;
    public final double unitDistance;
    public final Double pauseSpeed;
    public final double resumeSpeed;
    public final SmoothingConfig smoothing;
    public final boolean autoPauseEnabled;
    public final int autoPauseDelaySeconds;
    public final long timedSplitMinutes;
    public final boolean showSmoothedSplits;
    public final StringResources resources;
    public final double unitScale;

    public TrackerSettings(double maxSpeed, double splitDistance, double unitDistance, Double pauseSpeed, double resumeSpeed, SmoothingConfig smoothing, boolean autoPauseEnabled, int autoPauseDelaySeconds, long timedSplitMinutes, boolean showSmoothedSplits, StringResources resources, double unitScale) {
        this.maxSpeed = maxSpeed;
        this.splitDistance = splitDistance;
        this.unitDistance = unitDistance;
        this.pauseSpeed = pauseSpeed;
        this.resumeSpeed = resumeSpeed;
        this.smoothing = smoothing;
        this.autoPauseEnabled = autoPauseEnabled;
        this.autoPauseDelaySeconds = autoPauseDelaySeconds;
        this.timedSplitMinutes = timedSplitMinutes;
        this.showSmoothedSplits = showSmoothedSplits;
        this.resources = resources;
        this.unitScale = unitScale;
    }
}
