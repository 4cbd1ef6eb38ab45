// Stand-in for androidx.concurrent futures (served by no registry), written from this tree's callers
// (CommonHelpers, CompleterHolder, ReleaseRunnable, OrientationHelper): this tree's name for a
// resolvable future. Its value (runner) is null until it is done; while it waits on another future it
// holds the runnable that will copy that one's value. NULL stands for a null result; a failure is
// held as a Failure. ATOMIC_HELPER swaps the value only from what is expected.
package androidx.concurrent.futures;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class BaseFuture {
    public static final Object NULL = new Object();

    /** A failed result. */
    public static final class Failure {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }
    }

    /** Swaps a future's value atomically. */
    public static final class AtomicHelper {
        public static final AtomicReferenceFieldUpdater<BaseFuture, Object> VALUE =
                AtomicReferenceFieldUpdater.newUpdater(BaseFuture.class, Object.class, "runner");

        public boolean casValue(BaseFuture future, Object expect, Object update) {
            return VALUE.compareAndSet(future, expect, update);
        }
    }

    public static final AtomicHelper ATOMIC_HELPER = new AtomicHelper();

    public volatile Object runner;

    /** Wakes whoever waits for the future once its value is set. */
    public static void complete(BaseFuture future) {
        synchronized (future) {
            future.notifyAll();
        }
    }

    public boolean isDone() {
        Object value = runner;
        return value != null && !(value instanceof Runnable);
    }

    /** Fails the future unless it already has a value; true when this call set it. */
    public boolean setException(Throwable exception) {
        if (ATOMIC_HELPER.casValue(this, null, new Failure(exception))) {
            complete(this);
            return true;
        }
        return false;
    }
}
