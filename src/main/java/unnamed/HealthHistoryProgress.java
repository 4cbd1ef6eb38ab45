/*
 * Value holder for a history cursor (before), its lower limit (floor) and three flags; isPending
 * decides from these whether work remains. equals, hashCode and toString cover all five fields.
 */
package unnamed;

import java.time.Instant;
import java.util.Objects;

public final class HealthHistoryProgress {
    public Instant before;
    public Instant floor;
    public boolean checked;
    public boolean restart;
    public boolean stepDeletions;

    public HealthHistoryProgress(Instant before, Instant floor, boolean checked, boolean restart, boolean stepDeletions) {
        this.before = before;
        this.floor = floor;
        this.checked = checked;
        this.restart = restart;
        this.stepDeletions = stepDeletions;
    }

    /**
     * Pending whenever restart is set or checked is false. Otherwise it stays pending only while
     * before is strictly after floor, and a null floor ends it. Example: with checked set and no
     * restart, before one second after floor gives true, and before equal to floor gives false.
     */
    public final boolean isPending() {
        if (!this.restart && this.checked) {
            Instant instant = this.floor;
            if (instant == null || this.before.compareTo(instant) <= 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HealthHistoryProgress)) {
            return false;
        }
        HealthHistoryProgress healthHistoryProgress = (HealthHistoryProgress) obj;
        if (!Objects.equals(this.before, healthHistoryProgress.before) || !Objects.equals(this.floor, healthHistoryProgress.floor) || this.checked != healthHistoryProgress.checked || this.restart != healthHistoryProgress.restart || this.stepDeletions != healthHistoryProgress.stepDeletions) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // before must be non-null here; floor may be null and then hashes as 0. The fields are
        // combined in the same order that equals compares them.
        int hashCode = this.before.hashCode() * 31;
        Instant instant = this.floor;
        return Boolean.hashCode(this.stepDeletions) + (((hashCode + (instant == null ? 0 : instant.hashCode())) * 31 + Boolean.hashCode(this.checked)) * 31 + Boolean.hashCode(this.restart)) * 31;
    }

    @Override
    public final String toString() {
        return "HealthHistoryProgress(before=" + this.before + ", floor=" + this.floor + ", checked=" + this.checked + ", restart=" + this.restart + ", stepDeletions=" + this.stepDeletions + ")";
    }
}
