/*
 * Finishes a future with another source's value. When run, it acts only while the task's runner
 * field still holds this runnable. It swaps that field atomically from this runnable to the
 * source's value, and calls Atomics.release only if the swap succeeds.
 */
package unnamed;

import androidx.concurrent.futures.Atomics;
import androidx.concurrent.futures.BaseFuture;
import androidx.concurrent.futures.ValueSource;

import com.google.android.material.shape.PendingValue;

public final class ReleaseRunnable implements Runnable {
    public final BaseFuture task;
    public final PendingValue argument;

    public ReleaseRunnable(BaseFuture task, ValueSource argument) {
        this.task = task;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Only acts while this runnable is still the task's pending value.
        if (task.runner == this) {
            Object inner = Atomics.getValue(argument);
            if (Atomics.updater.compareAndSet(task, this, inner)) {
                Atomics.release(task);
            }
        }
    }
}
