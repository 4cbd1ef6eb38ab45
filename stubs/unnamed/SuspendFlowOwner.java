// Stand-in for an unidentified library class (this tree holds no more of it), written from this tree's
// callers (SuspendFlowContinuation): the owner of a two-argument suspend function, entered again with
// the continuation when it resumes.
package unnamed;

import kotlin.coroutines.Continuation;

public abstract class SuspendFlowOwner {
    public abstract Object invoke(Object first, Object second, Continuation continuation);
}
