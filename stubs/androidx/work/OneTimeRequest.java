// Stand-in for WorkManager (androidx.work, served by no registry): this tree's name for
// OneTimeWorkRequest.
package androidx.work;

public final class OneTimeRequest extends WorkRequest {
    OneTimeRequest(Class<? extends ListenableWorker> workerClass, WorkSpecification spec) {
        super(workerClass, spec);
    }
}
