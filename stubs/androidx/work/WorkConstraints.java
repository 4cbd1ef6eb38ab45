// Stand-in for WorkManager (androidx.work, served by no registry): this tree's name for
// Constraints, built through its full constructor (network request, network type, charging, device
// idle, battery not low, storage not low, content trigger delays, content URI triggers).
package androidx.work;

import java.util.Set;

public final class WorkConstraints {
    public final NetworkType requiredNetworkType;
    public final boolean requiresBatteryNotLow;

    public WorkConstraints(NetworkRequestSpec networkRequest, NetworkType requiredNetworkType, boolean requiresCharging,
            boolean requiresDeviceIdle, boolean requiresBatteryNotLow, boolean requiresStorageNotLow,
            long triggerUpdateDelay, long triggerMaxDelay, Set<?> contentUriTriggers) {
        this.requiredNetworkType = requiredNetworkType;
        this.requiresBatteryNotLow = requiresBatteryNotLow;
    }

    @Override
    public String toString() {
        return "network " + requiredNetworkType + (requiresBatteryNotLow ? ", battery not low" : "");
    }
}
