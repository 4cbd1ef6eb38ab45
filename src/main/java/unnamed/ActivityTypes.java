/*
 * Holds fixed sets of integer activity codes and maps a code to a sport name; every member is
 * static, and the sets are built once when the class loads.
 */
package unnamed;

import kotlin.collections.SetsKt;

import java.util.Set;

/**
 * Enumerated exercise activity types
 */
public abstract class ActivityTypes {

    public static final Set trackedTypes = SetsKt.setOf(new Integer[]{
            8, 9, 13, 25, 48, 54, 56, 57, 69, 71, 73, 74, 79});

    /**
     * Subset of {@link #trackedTypes}
     */
    public static final Set mappedTypes = SetsKt.setOf(new Integer[]{
            8, 9, 25, 54, 56, 57, 69, 73, 74, 79});

    public static final Set otherTypes = SetsKt.setOf(new Integer[]{
            2, 4, 5, 7, 8, 9, 10, 11, 13, 14, 16, 17, 21, 25, 28, 29, 30, 31,
            32, 33, 34, 37, 40, 41, 42, 45, 46, 47, 53, 54, 64});

    /**
     * Maps an activity type code to its name
     */
    public static String activityName(int activityType) {
        // Codes pair up per sport: 8 and 9 give cycling, 56/57 running, 73/74 swimming and 79
        // walking; any other code, including ones listed in the sets above such as 25, gives
        // other.
        switch (activityType) {
            case 8:
            case 9:
                return "cycling";
            case 56:
            case 57:
                return "running";
            case 73:
            case 74:
                return "swimming";
            case 79:
                return "walking";
            default:
                return "other";
        }
    }
}
