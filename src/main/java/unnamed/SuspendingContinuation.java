/*
 * Continuation for a suspending call into flow.execute: on resume it stores the result, sets the
 * top bit of label and re-enters execute with itself, passing the suspend marker straight through
 * and otherwise wrapping the value with ResultBox.success.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendingContinuation extends ContinuationImpl {
    public SuspendFlow context;
    public final SuspendFlow flow;
    public int label;
    public Object result;

    public SuspendingContinuation(SuspendFlow flow, Continuation completion) {
        super(completion);
        this.flow = flow;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        final Object obj = this.flow.execute(null, this);
        if (obj == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return obj;
        } else {
            return ResultBox.success(obj);
        }
    }
}
