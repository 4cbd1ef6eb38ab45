package unnamed;

/**
 * Lap detection settings: fixes less accurate than accuracyLimit break the chain; a lap needs the
 * track to have gone turnThreshold m away from the start, at least minSplitDistance m and
 * minSplitTime ms since the last lap, and to pass within maxResidual m of the start again. A pass
 * further off than errorLimit waits while the track stays within errorSlack m of it. Gaps longer
 * than windowTime ms start over.
 */
public final class SmoothingConfig {
    public final float accuracyLimit;
    public final double turnThreshold;
    public final long windowTime;
    public final double minSplitDistance;
    public final long minSplitTime;
    public final double maxResidual;
    public final double errorLimit;
    public final double errorSlack;

    public SmoothingConfig(float accuracyLimit, double turnThreshold, long windowTime, double minSplitDistance, long minSplitTime, double maxResidual, double errorLimit, double errorSlack) {
        this.accuracyLimit = accuracyLimit;
        this.turnThreshold = turnThreshold;
        this.windowTime = windowTime;
        this.minSplitDistance = minSplitDistance;
        this.minSplitTime = minSplitTime;
        this.maxResidual = maxResidual;
        this.errorLimit = errorLimit;
        this.errorSlack = errorSlack;
    }
}
