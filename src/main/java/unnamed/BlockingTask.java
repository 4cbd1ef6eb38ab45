/*
 * Wraps a Runnable as a scheduler Task that carries the submission time and blocking flag handed
 * to the base constructor. run only delegates to the wrapped Runnable, and toString prints both
 * fields for debugging.
 */
package unnamed;

import kotlinx.coroutines.scheduling.Task;
import kotlinx.coroutines.DebugStringsKt;

public final class BlockingTask extends Task {
    public final Runnable runnable;

    public BlockingTask(Runnable runnable, long uptimeMillis, boolean blocking) {
        super(uptimeMillis, blocking);
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        this.runnable.run();
    }

    @Override
    public final String toString() {
        Runnable task = this.runnable;
        String className = task.getClass().getSimpleName();
        StringBuilder builder = (new StringBuilder()).append("Task[");
        // Produces text such as Task[Foo@<hex address>, 1000, Blocking], with the last part chosen
        // from the taskContext flag.
        builder.append(className).append('@').append(DebugStringsKt.getHexAddress(task)).append(", ").append(submissionTime).append(", ").append(this.taskContext ? "Blocking" : "Non-blocking").append(']');
        return builder.toString();
    }
}
