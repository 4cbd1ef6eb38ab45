// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// R8's name, in this tree's TaskRunner, for the spec update run in the database's transaction.
package androidx.work.impl;

import java.util.List;
import java.util.Set;

public class bg1 implements Runnable {
    public bg1(WorkDatabase database, sf1 oldSpec, sf1 newSpec, List schedulers, String id, Set tags, boolean enqueued) {
    }

    @Override
    public void run() {
    }
}
