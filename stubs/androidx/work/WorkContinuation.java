// Stand-in for WorkManager (androidx.work, served by no registry): this tree's name for the
// unique work continuation that enqueue() hands to the work manager with its policy.
package androidx.work;

import java.util.List;

public final class WorkContinuation {
    private final WorkScheduler scheduler;
    private final String name;
    private final WorkPolicy policy;
    private final List<? extends WorkRequest> requests;

    public WorkContinuation(WorkScheduler scheduler, String name, WorkPolicy policy, List<? extends WorkRequest> requests, int unused) {
        this.scheduler = scheduler;
        this.name = name;
        this.policy = policy;
        this.requests = requests;
    }

    public void enqueue() {
        scheduler.enqueueUnique(name, policy, requests);
    }
}
