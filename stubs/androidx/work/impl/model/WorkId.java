// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// this tree's name for a work id (work spec id and generation).
package androidx.work.impl.model;

public class WorkId {
}
