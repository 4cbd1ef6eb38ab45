/*
 * Holds the state of a suspended SuspendFlowOwner.invoke call. The label marks where to resume,
 * and the other fields carry values across a suspension. On resume it stores the result, sets the
 * label's top bit, and re-enters invoke with this continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.flow.FlowCollector;

public final class SuspendFlowContinuation extends ContinuationImpl {
  public Object result;
  public int label;
  public SuspendFlowOwner flowHolder;
  public FlowCollector collector;
  public final SuspendFlowOwner owner;

  public SuspendFlowContinuation(SuspendFlowOwner owner, Continuation continuation) {
    super(continuation);
    this.owner = owner;
  }

  @Override
  public final Object invokeSuspend(Object o) {
    this.result = o;
    this.label |= Integer.MIN_VALUE;
    return this.owner.invoke(null, null, this);
  }
}
