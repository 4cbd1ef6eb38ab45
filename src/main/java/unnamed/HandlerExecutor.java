package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * The [Executor] implementation driven by the [Handler].
 *
 * In mode 0, if the [Handler] cannot post a new [Runnable] because the underlying [Thread] is
 * on its way to termination, the [execute] method fails with [RejectedExecutionException].
 * Other modes post the [Runnable] without checking the result.
 */
public final class HandlerExecutor implements Executor
{
    public final int mode;
    public final Handler handler;

    public HandlerExecutor(Handler handler, int mode)
    {
        this.mode = mode;
        this.handler = handler;
    }

    @Override
    public final void execute(Runnable task)
    {
        switch (mode) {
            case 0:
            {
                // Fails fast with NullPointerException on a null task before anything is posted.
                task.getClass();
                if (!handler.post(task)) {
                    throw new RejectedExecutionException(handler + " is shutting down");
                }
                return;
            }
            default:
            {
                // A failed post is silently dropped in these modes.
                handler.post(task);
                return;
            }
        }
    }

}
