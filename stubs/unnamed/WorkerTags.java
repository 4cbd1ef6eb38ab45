// Stand-in for WorkManager's WorkerFactory log tag (WorkManager is served by no registry), written
// from this tree's caller (HealthConnectStatus.createWorker).
package unnamed;

public final class WorkerTags {
    public static final String TAG = "WM-WorkerFactory";

    private WorkerTags() {
    }
}
