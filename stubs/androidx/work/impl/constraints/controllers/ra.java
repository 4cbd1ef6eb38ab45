// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// R8's name, in this tree's TaskRunnable, for the owner of a constraint tracker (field a).
package androidx.work.impl.constraints.controllers;

import androidx.work.impl.constraints.trackers.sa;

public class ra {
    public sa a;
}
