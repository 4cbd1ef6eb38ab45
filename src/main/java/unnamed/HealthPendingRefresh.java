package unnamed;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class HealthPendingRefresh {
    public final Map sessions;
    public final Set stepDates;
    public final Set stepDeletionDates;

    public HealthPendingRefresh() {
        // Exercise and sleep always start with their own PendingSessionRefresh; no other session
        // types are seeded.
        sessions = ri0.j0(new fq0[] {
                new fq0(HealthDataType.EXERCISE, new PendingSessionRefresh()),
                new fq0(HealthDataType.SLEEP, new PendingSessionRefresh())
        });
        // Insertion-ordered sets keep each date once and list dates in the order they were added.
        stepDates = new LinkedHashSet();
        stepDeletionDates = new LinkedHashSet();
    }

    @Override
    public final boolean equals(Object other) {
        // Equal only when all three collections match under hd0.d.
        if (this == other) return true;
        if (!(other instanceof HealthPendingRefresh)) return false;
        HealthPendingRefresh that = (HealthPendingRefresh) other;
        if (!hd0.d(this.sessions, that.sessions)) return false;
        if (!hd0.d(this.stepDates, that.stepDates)) return false;
        int hash = hd0.d(this.stepDeletionDates, that.stepDeletionDates) ? 1 : 0;
        return hash != 0;
    }

    @Override
    public final int hashCode() {
        // Combines the same three fields equals checks, in the same order, with the usual 31
        // multiplier.
        int result = this.sessions.hashCode();
        result = result * 31 + this.stepDates.hashCode();
        result = result * 31 + this.stepDeletionDates.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        String sessionsDesc = this.sessions.toString();
        String datesDesc = this.stepDates.toString();
        String deletionDesc = this.stepDeletionDates.toString();
        return "HealthPendingRefresh(sessions=" + sessionsDesc + ", stepDates=" + datesDesc + ", stepDeletionDates=" + deletionDesc + ")";
    }
}
