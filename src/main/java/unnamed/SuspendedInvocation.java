package unnamed;

public final class SuspendedInvocation extends zj {

    public final StateMachine driver;

    public de0 collector;
    public lx frame;
    public StateMachine stateMachine;
    public Object savedState;
    public Object resumeValue;
    public n31 result;
    public int label;

    public SuspendedInvocation(final StateMachine driver, yj completion) {
        super(completion);
        this.driver = driver;
    }

    @Override
    public final Object m(Object result) {
        this.resumeValue = result;
        // Setting the sign bit marks a resumption for the driver while keeping the lower bits of
        // label intact.
        this.label |= Integer.MIN_VALUE;
        this.driver.a(null, this);
        return ol.COROUTINE_SUSPENDED;
    }
}
