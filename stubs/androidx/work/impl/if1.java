// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// R8's name, in this tree's TaskRunnable and TaskRunner, for the work manager implementation:
// configuration b, database c, schedulers e, processor f.
package androidx.work.impl;

import java.util.List;

public class if1 {
    public ci b;
    public WorkDatabase c;
    public List e;
    public zs0 f;
}
