// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// this tree's name for the work manager (its implementation merged in).
package androidx.work;

public class WorkScheduler {
}
