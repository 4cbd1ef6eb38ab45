// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// told when a work has executed.
package androidx.work.impl;

import androidx.work.impl.model.WorkId;

public interface ExecutionListener {
    void onExecuted(WorkId id, boolean needsReschedule);
}
