/*
 * Immutable time span tagged with an int stage, with value equality over all three fields.
 */
package unnamed;

import java.time.Instant;

public final class TimeRangeStage
{
    public final Instant startTime;
    public final int stage;
    public final Instant endTime;

    public TimeRangeStage(Instant startTime, Instant endTime, int stage) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.stage = stage;
        // Equal instants are rejected too, so a range needs positive length; this branch never
        // returns normally, and no instance with start at or after end is created.
        if (!startTime.isBefore(endTime)) {
            Assertions.check("startTime must be before endTime.");
            throw null;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof TimeRangeStage)) {
                return false;
            }
            TimeRangeStage timeRangeStage = (TimeRangeStage) obj;
            int otherStage = timeRangeStage.stage;
            if (this.stage != otherStage || !this.startTime.equals(timeRangeStage.startTime) || !this.endTime.equals(timeRangeStage.endTime)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines stage, startTime and endTime in that order with factor 31; both instants are
        // non-null, since the constructor's isBefore call already dereferences them.
        return this.endTime.hashCode() + (Integer.hashCode(this.stage) * 31 + this.startTime.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        return "Stage(startTime=" + this.startTime + ", endTime=" + this.endTime + ", stage=" + this.stage + ')';
    }
}
