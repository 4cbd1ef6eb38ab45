// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// a constraint tracker; its listeners read the state it last saw.
package androidx.work.impl.constraints.trackers;

public class ConstraintTracker {
    public Object currentState;
}
