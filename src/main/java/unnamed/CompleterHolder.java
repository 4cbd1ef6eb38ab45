package unnamed;

import androidx.concurrent.futures.BaseFuture;
import androidx.concurrent.futures.CancellationListener;
import androidx.concurrent.futures.DelegateFuture;
import androidx.concurrent.futures.FutureFailure;
import androidx.concurrent.futures.FutureHandle;

/**
 * Completes a future with a value or an exception, and fails it when dropped unused.
 */
public final class CompleterHolder {
    /**
     * Set by either completion call, even when the future is already gone. finalize reads it.
     */
    public boolean completedByCall;

    /** The future owned by this holder - may be null once it has been completed. */
    public FutureHandle future;

    /** A listener notified when the holder is dropped without a call, may be null. */
    public CancellationListener listener;

    /** This information specifies what created or registered this holder. */
    public Object tag;

    /**
     * Marks the future as completed successfully.
     *
     * @param value returned as the value of the Future
     */
    public final void set(Object value) {
        completedByCall = true;
        final FutureHandle future = this.future;
        if (future != null) {
            DelegateFuture completer = future.delegate;
            // A null value is stored as BaseFuture.NULL, because null in the value slot means not
            // yet completed and is what the CAS expects.
            Object newValue = value == null ? BaseFuture.NULL : value;
            // If the CAS loses because the future was already completed, the fields are kept.
            if (BaseFuture.ATOMIC_HELPER.casValue(completer, null, newValue)) {
                BaseFuture.complete(completer);
                // References are dropped only after a successful completion. finalize then sees
                // future as null and skips failing it.
                this.tag = null;
                this.future = null;
                this.listener = null;
            }
        }
    }

    /**
     * Marks the future as completed with an exception.
     *
     * @param exception used as the cause for the exception of the Future
     */
    public final void setException(Throwable exception) {
        completedByCall = true;
        final FutureHandle future = this.future;
        // The fields are cleared only when setException actually completed the future.
        if (future != null && future.delegate.setException(exception)) {
            this.tag = null;
            this.future = null;
            this.listener = null;
        }
    }

    @Override
    public final void finalize() {
        final FutureHandle future = this.future;
        if (future != null) {
            BaseFuture completer = future.delegate;
            // Only a future not yet done is failed. The tag goes into the message to identify what
            // created the holder.
            if (!completer.isDone()) {
                completer.setException(new FutureFailure("The completer object was garbage collected - this future would"
                        + " otherwise never complete. The tag was: " + tag, 2));
            }
        }
        // The listener gets null only if neither set nor setException was ever called, whether or
        // not the future finished.
        if (!completedByCall) {
            // Notify the listener when neither set nor setException was called
            final CancellationListener localListener = this.listener;
            if (localListener != null) {
                localListener.onComplete(null);
            }
        }
    }
}
