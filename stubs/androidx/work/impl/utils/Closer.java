// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// this tree's name for the static holder of the cancel-work step; R8 merged more helpers under this
// name (throwOnFailure: kotlin's, for FileOpenErrorContinuation).
package androidx.work.impl.utils;

import androidx.work.WorkScheduler;

public final class Closer {
    public static void cancelWorkById(WorkScheduler workManager, String id) {
    }

    /** Throws the failure a kotlin Result holds; a success does nothing. */
    public static void throwOnFailure(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }
}
