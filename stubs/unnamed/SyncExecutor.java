// Stand-in for R8's merged executors (this tree holds no more of them), written from this tree's
// callers (LocaleInitTask): kind 1 runs each task at once on the calling thread.
package unnamed;

import java.util.concurrent.Executor;

public final class SyncExecutor implements Executor {
    public final int kind;

    public SyncExecutor(int kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
