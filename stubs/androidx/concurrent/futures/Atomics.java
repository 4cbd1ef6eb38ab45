// Stand-in for androidx.concurrent futures (served by no registry), written from this tree's callers
// (ReleaseRunnable): the value to copy from a waited-on future (NULL for a null result), the updater
// of a future's value, and the completion of a future.
package androidx.concurrent.futures;

import com.google.android.material.shape.PendingValue;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class Atomics {
    public static final AtomicReferenceFieldUpdater<BaseFuture, Object> updater = BaseFuture.AtomicHelper.VALUE;

    public static Object getValue(PendingValue source) {
        Object value = source instanceof ValueSource ? ((ValueSource) source).value : null;
        return value == null ? BaseFuture.NULL : value;
    }

    public static void release(BaseFuture future) {
        BaseFuture.complete(future);
    }
}
