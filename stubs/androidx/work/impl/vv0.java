// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// R8's name, in this tree's TaskRunnable, for a holder of the value d that TaskRunnable kind 3 hands on (not identified
// further).
package androidx.work.impl;

public class vv0 {
    public Object d;
}
