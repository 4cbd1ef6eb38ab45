/*
 * Keeps a suspended SuspendFunctionOwner.invoke call's state: a label marking the resume point,
 * plus the list, iterator, item and holder values it needs afterwards. On resume, invokeSuspend
 * saves the result, sets the label's top bit and passes itself back to invoke.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public final class SuspendFunctionContinuation extends BaseContinuation {
    public Object result;
    public int label;
    public FileHelper holder;
    public List list;
    public Object item;
    public Object resultHolder;
    public Iterator iterator;
    public List elements;
    public List list2;
    public List list3;
    public final SuspendFunctionOwner owner;

    public SuspendFunctionContinuation(SuspendFunctionOwner owner, BaseContinuation continuation) {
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
