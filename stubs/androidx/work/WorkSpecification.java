// Stand-in for WorkManager (androidx.work, served by no registry): this tree's name for a work
// request's WorkSpec, the fields its callers set.
package androidx.work;

public final class WorkSpecification {
    public Data input = Data.EMPTY;
    public WorkConstraints constraints;
    public long initialDelay;
    public long intervalDuration;
}
