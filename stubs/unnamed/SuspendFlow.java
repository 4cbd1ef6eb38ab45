// Stand-in for an unidentified library class (this tree holds no more of it), written from this tree's
// callers (SuspendingContinuation): the owner of a one-argument suspend function, entered again with
// the continuation when it resumes.
package unnamed;

import kotlin.coroutines.Continuation;

public abstract class SuspendFlow {
    public abstract Object execute(Object argument, Continuation continuation);
}
