// Stand-in for WorkManager (androidx.work, served by no registry): this tree's name for
// OneTimeWorkRequest.Builder.
package androidx.work;

public final class OneTimeRequestBuilder extends RequestBuilder {
    public OneTimeRequestBuilder(Class<? extends ListenableWorker> workerClass) {
        super(workerClass);
    }

    @Override
    public WorkRequest build() {
        return new OneTimeRequest(workerClass, spec);
    }
}
