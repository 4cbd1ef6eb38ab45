package unnamed;

/**
 * A value that can be interpolated towards another one over a time range.
 */
public abstract class Interpolatable implements Cloneable {

    /**
     * Subclasses define how endValue and both extra arguments are used. This class holds no state.
     */
    public abstract void interpolate(Interpolatable endValue,
                                            Assertions linearInterpolation,
                                            boolean isDiscrete);

    /**
     * Sets the time range of this value.
     * @param start The start time.
     * @param end The end time.
     */
    public abstract void setTimeRange(long start, long end);

}
