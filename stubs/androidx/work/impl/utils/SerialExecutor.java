// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// the serial executor whose tasks call scheduleNext when they end.
package androidx.work.impl.utils;

public class SerialExecutor {
    public void scheduleNext() {
    }
}
