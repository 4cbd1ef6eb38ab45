// Stand-in for WorkManager (androidx.work, served by no registry): this tree's name for
// PeriodicWorkRequest.Builder.
package androidx.work;

import java.util.concurrent.TimeUnit;

public final class PeriodicRequestBuilder extends RequestBuilder {
    public PeriodicRequestBuilder(Class<? extends ListenableWorker> workerClass, long interval, TimeUnit unit) {
        super(workerClass);
        spec.intervalDuration = unit.toMillis(interval);
    }

    @Override
    public WorkRequest build() {
        return new WorkRequestState(workerClass, spec);
    }
}
