// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// a constraint controller: whether a tracker state is constrained, and the stop reason.
package androidx.work.impl.constraints.controllers;

public abstract class ConstraintController {
    public abstract boolean isConstrained(Object value);

    public abstract int reason();
}
