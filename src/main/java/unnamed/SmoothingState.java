package unnamed;

/** The lap detector's running state; splitCount is the number of laps closed so far. */
public final class SmoothingState {
    public double bestError;
    public AnchorPoint lastAnchor;
    public AnchorPoint candidate;
    public AnchorPoint firstAnchor;
    public AnchorPoint splitAnchor;
    public boolean turning;
    public int splitCount;
}
