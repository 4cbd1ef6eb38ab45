package unnamed;

import health.meridian.companion.HealthSyncWorker;

public final class HealthSyncContinuation extends Continuation2 {
    public Object result;
    public int label;
    public final HealthSyncWorker worker;

    public HealthSyncContinuation(HealthSyncWorker worker, Continuation2 completion) {
        super(completion);
        this.worker = worker;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.worker.doWork(this);
    }
}
