package unnamed;

// Continuation of the owner's suspending call; the sign bit of resumeState
// marks that the call is being resumed.
public final class ResumableContinuation extends zj {
    public int resumeState;
    public final SuspendableOwner owner;
    public Object input;

    public ResumableContinuation(SuspendableOwner suspendable, zj wrapper) {
        super(wrapper);
        owner = suspendable;
    }

    @Override
    public final Object m(Object result) {
        this.input = result;
        // Setting the sign bit tells the owner's invoke that this call is a resume, not a first
        // entry.
        this.resumeState |= Integer.MIN_VALUE;
        Object outcome = owner.invoke(null, null, this);
        // The suspension marker is passed back unchanged; any other outcome is wrapped in by0.
        if (outcome == ol.COROUTINE_SUSPENDED) {
            return outcome;
        } else return new by0(outcome);
    }
}
