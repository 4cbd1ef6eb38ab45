// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// this tree's name for the static holder of the cancel-work step.
package androidx.work.impl.utils;

import androidx.work.WorkScheduler;

public final class Closer {
    public static void cancelWorkById(WorkScheduler workManager, String id) {
    }
}
