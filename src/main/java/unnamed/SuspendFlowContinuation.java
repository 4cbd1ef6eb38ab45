package unnamed;

/**
 * Keeps the flow owner's collector and label between resumptions.
 */
public final class SuspendFlowContinuation extends BaseContinuation {
  public Object result;
  public int label;
  public SuspendFlowOwner flowHolder;
  public ValueCollector collector;
  public final SuspendFlowOwner owner;

  public SuspendFlowContinuation(SuspendFlowOwner owner, BaseContinuation continuation) {
    super(continuation);
    this.owner = owner;
  }

  @Override
  public final Object invokeSuspend(Object o) {
    this.result = o;
    // Sets the top bit of label before re-entering owner.invoke.
    this.label |= Integer.MIN_VALUE;
    return this.owner.invoke(null, null, this);
  }
}
