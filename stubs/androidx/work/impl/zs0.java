// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// R8's name, in this tree's TaskRunner, for the work processor: its lock and the running work by id.
package androidx.work.impl;

public class zs0 {
    public final Object k = new Object();

    public Object c(String id) {
        return null;
    }
}
