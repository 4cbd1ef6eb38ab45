// Stand-in for WorkManager (androidx.work, served by no registry): this tree's name for
// PeriodicWorkRequest.
package androidx.work;

public final class WorkRequestState extends WorkRequest {
    WorkRequestState(Class<? extends ListenableWorker> workerClass, WorkSpecification spec) {
        super(workerClass, spec);
    }
}
