/*
 * Holds the refresh work a health sync still owes: one PendingSessionRefresh per session type,
 * plus two sets of step dates. isPending reports whether any of it remains. equals and hashCode
 * give value semantics over the three collections, and TaskRunner.saveCheckpoint serialises all of
 * it under the checkpoint's pending key.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class HealthPendingRefresh {
    public final Map sessions;
    public final Set stepDates;
    public final Set stepDeletionDates;

    public HealthPendingRefresh() {
        // Built with exactly two entries, EXERCISE and SLEEP, each with its own fresh
        // PendingSessionRefresh.
        sessions = MapsKt.mapOf(new Pair[] {
                new Pair(HealthDataType.EXERCISE, new PendingSessionRefresh()),
                new Pair(HealthDataType.SLEEP, new PendingSessionRefresh())
        });
        // LinkedHashSet drops duplicate dates and keeps insertion order, which is the order
        // saveCheckpoint writes them.
        stepDates = new LinkedHashSet();
        stepDeletionDates = new LinkedHashSet();
    }

    /** True while a session refresh still has ranges to read or step dates wait to be committed. */
    public final boolean isPending() {
        for (Object refresh : sessions.values()) {
            if (!((PendingSessionRefresh) refresh).ranges.isEmpty()) return true;
        }
        return !stepDates.isEmpty() || !stepDeletionDates.isEmpty();
    }

    @Override
    public final boolean equals(Object other) {
        // Equal only when all three collections match under Intrinsics.areEqual.
        if (this == other) return true;
        if (!(other instanceof HealthPendingRefresh)) return false;
        HealthPendingRefresh that = (HealthPendingRefresh) other;
        if (!Intrinsics.areEqual(this.sessions, that.sessions)) return false;
        if (!Intrinsics.areEqual(this.stepDates, that.stepDates)) return false;
        int hash = Intrinsics.areEqual(this.stepDeletionDates, that.stepDeletionDates) ? 1 : 0;
        return hash != 0;
    }

    @Override
    public final int hashCode() {
        // Combines the same three collections that equals compares, with the usual 31 multiplier,
        // so equal instances hash alike.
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
