/*
 * Continuation frame for a suspending call into StateMachine.a. The public fields keep values
 * across a suspension, and invokeSuspend stores the resume value, flags label and re-enters
 * driver.a with this same frame.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.flow.FlowCollector;

public final class SuspendedInvocation extends ContinuationImpl {

    public final StateMachine driver;

    public de0 collector;
    public FlowCollector frame;
    public StateMachine stateMachine;
    public Object savedState;
    public Object resumeValue;
    public n31 result;
    public int label;

    public SuspendedInvocation(final StateMachine driver, Continuation completion) {
        super(completion);
        this.driver = driver;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.resumeValue = result;
        // The sign bit of label is set after the resume value is stored, so both are on this frame
        // when driver.a reads it.
        this.label |= Integer.MIN_VALUE;
        this.driver.a(null, this);
        // Reports suspension whatever driver.a returns.
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
