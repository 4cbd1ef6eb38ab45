// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// R8's name, in this tree's TaskRunner, for a work's state; a() tells a finished one.
package androidx.work.impl;

public enum hf1 {
    ENQUEUED,
    CANCELLED;

    public boolean a() {
        return this == CANCELLED;
    }
}
