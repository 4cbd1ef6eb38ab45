// Stand-in for kotlinx-coroutines internals that Java cannot reach in the served jar (package-private
// or private lambdas), written from this tree's callers (CommonHelpers): this tree's name for the stack-frame
// continuation, which resumes a continuation under another context.
package kotlinx.coroutines.flow.internal;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.CoroutineStackFrame;

public final class ScopedContinuation implements Continuation<Object>, CoroutineStackFrame {
    private final Continuation<Object> uCont;
    private final CoroutineContext context;

    public ScopedContinuation(Continuation<Object> uCont, CoroutineContext context) {
        this.uCont = uCont;
        this.context = context;
    }

    @Override
    public CoroutineContext getContext() {
        return context;
    }

    @Override
    public void resumeWith(Object result) {
        uCont.resumeWith(result);
    }

    @Override
    public CoroutineStackFrame getCallerFrame() {
        return uCont instanceof CoroutineStackFrame ? (CoroutineStackFrame) uCont : null;
    }

    @Override
    public StackTraceElement getStackTraceElement() {
        return null;
    }
}
