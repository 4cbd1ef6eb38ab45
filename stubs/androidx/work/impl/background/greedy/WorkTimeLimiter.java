// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// this tree's name for the time limiter, which stops a work through its launcher.
package androidx.work.impl.background.greedy;

public class WorkTimeLimiter {
    public Object launcher;
}
