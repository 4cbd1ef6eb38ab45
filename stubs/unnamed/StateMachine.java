// Stand-in for a library class R8 named StateMachine here (this tree holds no more of it), written from
// this tree's callers (SuspendedInvocation): the owner of a one-argument suspend function, entered
// again with the continuation when it resumes.
package unnamed;

import kotlin.coroutines.Continuation;

public abstract class StateMachine {
    public abstract Object a(Object argument, Continuation continuation);
}
