/*
 * Holds the suspend state for the worker's doWork. On resumption it stores the result, sets the
 * sign bit of label and re-enters doWork with itself.
 */
package unnamed;

import health.meridian.companion.HealthSyncWorker;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class HealthSyncContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final HealthSyncWorker worker;

    public HealthSyncContinuation(HealthSyncWorker worker, Continuation completion) {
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
