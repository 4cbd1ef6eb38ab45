// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// starts and stops works.
package androidx.work.impl;

public interface WorkLauncher {
    void stopWork(WorkToken token, int reason);
}
