// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// R8's name, in this tree's TaskRunnable, for the database step that cancels a work by id (a Runnable).
package androidx.work.impl.utils;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.if1;

public final class hc implements Runnable {
    public hc(WorkDatabase database, String id, if1 workManager, int kind) {
    }

    @Override
    public void run() {
    }
}
