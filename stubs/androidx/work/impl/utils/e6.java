// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// R8's name, in this tree's TaskRunnable, for the database step that cancels a work by UUID (a Runnable).
package androidx.work.impl.utils;

import androidx.work.impl.if1;

import java.util.UUID;

public final class e6 implements Runnable {
    public e6(int kind, if1 workManager, UUID id) {
    }

    @Override
    public void run() {
    }
}
