// Stand-in for WorkManager (androidx.work, served by no registry): what a worker is started with.
package androidx.work;

public final class WorkerParameters {
    private final Data inputData;
    private final int runAttemptCount;

    public WorkerParameters(Data inputData, int runAttemptCount) {
        this.inputData = inputData;
        this.runAttemptCount = runAttemptCount;
    }

    public Data getInputData() {
        return inputData;
    }

    public int getRunAttemptCount() {
        return runAttemptCount;
    }
}
