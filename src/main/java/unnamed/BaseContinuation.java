package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * The tree's name for kotlin's ContinuationImpl (the state-machine base of a compiled suspend
 * function, SuspendFunctionContinuation's).
 */
public abstract class BaseContinuation extends ContinuationImpl {
    public BaseContinuation(Continuation completion) {
        super(completion);
    }
}
