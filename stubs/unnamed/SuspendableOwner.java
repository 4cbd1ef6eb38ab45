// Stand-in for an unidentified library class (this tree holds no more of it), written from this tree's
// callers (ResumableContinuation): the owner of a two-argument suspend function, entered again with
// the continuation when it resumes.
package unnamed;

import kotlin.coroutines.Continuation;

public abstract class SuspendableOwner {
    public abstract Object invoke(Object first, Object second, Continuation continuation);
}
