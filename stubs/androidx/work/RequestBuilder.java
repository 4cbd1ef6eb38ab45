// Stand-in for WorkManager (androidx.work, served by no registry): this tree's name for
// WorkRequest.Builder: the spec being built, self() and build().
package androidx.work;

public abstract class RequestBuilder {
    public final Class<? extends ListenableWorker> workerClass;
    public final WorkSpecification spec = new WorkSpecification();

    RequestBuilder(Class<? extends ListenableWorker> workerClass) {
        this.workerClass = workerClass;
    }

    public RequestBuilder self() {
        return this;
    }

    public abstract WorkRequest build();
}
