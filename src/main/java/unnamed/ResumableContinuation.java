package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Continuation of the owner's suspending call; the sign bit of resumeState
// marks that the call is being resumed.
public final class ResumableContinuation extends ContinuationImpl {
    public int resumeState;
    public final SuspendableOwner owner;
    public Object input;

    public ResumableContinuation(SuspendableOwner suspendable, Continuation wrapper) {
        super(wrapper);
        owner = suspendable;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.input = result;
        // Setting the sign bit tells the owner's invoke that this call is a resume, not a first
        // entry.
        this.resumeState |= Integer.MIN_VALUE;
        Object outcome = owner.invoke(null, null, this);
        // The suspension marker is passed back unchanged; any other outcome is wrapped in by0.
        if (outcome == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return outcome;
        } else return ResultBox.success(outcome);
    }
}
