// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// R8's name, in this tree's TaskRunner, for a work scheduler: cancels work by id.
package androidx.work.impl;

public interface rz0 {
    void a(String id);
}
