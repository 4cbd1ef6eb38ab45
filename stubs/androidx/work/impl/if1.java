// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// R8's name, in this tree's TaskRunnable, for the work manager implementation: configuration b, database c,
// schedulers e.
package androidx.work.impl;

import java.util.List;

public class if1 {
    public Object b;
    public WorkDatabase c;
    public List e;
}
