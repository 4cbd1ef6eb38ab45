// Stand-in for WorkManager (androidx.work, served by no registry): a worker, started by the
// stand-in WorkScheduler with its parameters; startWork answers its result.
package androidx.work;

import android.content.Context;

/**
 * Keeps a worker's context and parameters; startWork here gives its Result directly, unlike
 * WorkManager, where it gives a ListenableFuture of the Result, and Success carries no output
 * Data.
 */
public abstract class ListenableWorker {
    private final Context appContext;
    private final WorkerParameters parameters;

    public ListenableWorker(Context appContext, WorkerParameters parameters) {
        this.appContext = appContext;
        this.parameters = parameters;
    }

    public final Context getApplicationContext() {
        return appContext;
    }

    public final Data getInputData() {
        return parameters.getInputData();
    }

    public final int getRunAttemptCount() {
        return parameters.getRunAttemptCount();
    }

    private volatile boolean used;

    public final boolean isUsed() {
        return used;
    }

    public final void setUsed() {
        used = true;
    }

    public abstract Result startWork();

    public abstract static class Result {
        Result() {
        }

        public static Result success() {
            return new Success();
        }

        public static Result retry() {
            return new Retry();
        }

        public static Result failure() {
            return new Failure();
        }

        public static final class Success extends Result {
            @Override
            public String toString() {
                return "success";
            }
        }

        public static final class Retry extends Result {
            @Override
            public String toString() {
                return "retry";
            }
        }

        public static final class Failure extends Result {
            @Override
            public String toString() {
                return "failure";
            }
        }
    }
}
