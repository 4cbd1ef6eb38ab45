package unnamed;

/** A point of the lap chain, with the path distance (m) and active time (ms) at that point. */
public final class AnchorPoint {
    public final TrackFix point;
    public final double distance;
    public final long time;

    public AnchorPoint(TrackFix point, double distance, long time) {
        this.point = point;
        this.distance = distance;
        this.time = time;
    }
}
