// Stand-in for WorkManager (androidx.work, served by no registry): a work request, its worker
// class and spec.
package androidx.work;

public abstract class WorkRequest {
    public final Class<? extends ListenableWorker> workerClass;
    public final WorkSpecification spec;

    WorkRequest(Class<? extends ListenableWorker> workerClass, WorkSpecification spec) {
        this.workerClass = workerClass;
        this.spec = spec;
    }

    @Override
    public String toString() {
        return workerClass.getSimpleName() + " " + spec.input + ", " + spec.constraints
                + (spec.initialDelay > 0 ? ", delay " + spec.initialDelay / 1000 + " s" : "")
                + (spec.intervalDuration > 0 ? ", every " + spec.intervalDuration / 60000 + " min" : "");
    }
}
