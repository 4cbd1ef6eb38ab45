// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// the work database.
package androidx.work.impl;

import androidx.room.ky0;

public class WorkDatabase extends ky0 {
    private final wf1 specs = new wf1();

    /** The work spec store. */
    public wf1 w() {
        return specs;
    }

    /** Runs task in a transaction. */
    public void o(Runnable task) {
        task.run();
    }
}
