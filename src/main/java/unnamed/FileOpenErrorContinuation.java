/*
 * Acts as a three-argument flow error handler that turns failures from opening a URI into file
 * error types and rethrows them. Each invoke creates a fresh instance bound to the same
 * coordinator and URI and stores the caught throwable in it. It then runs invokeSuspend at once,
 * which always ends by throwing.
 */
package unnamed;

import android.net.Uri;

import androidx.work.impl.utils.Closer;

import java.io.FileNotFoundException;
import java.util.Objects;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.flow.FlowCollector;

public final class FileOpenErrorContinuation extends LeveledBase implements Function3 {
    /**
     * Set by invoke on the fresh copy just before invokeSuspend reads it.
     */
    public Throwable error;
    public final ImportCoordinator context;
    public final Uri uri;

    public FileOpenErrorContinuation(ImportCoordinator context2, Uri uri, Continuation completion) {
        super(3, completion);
        this.context = context2;
        this.uri = uri;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        FlowCollector collector = (FlowCollector) obj;
        Throwable cause = (Throwable) obj2;
        Continuation completion = (Continuation) obj3;
        // A new instance per call keeps each failure's state apart; the receiver only supplies the
        // coordinator and URI.
        FileOpenErrorContinuation continuation = new FileOpenErrorContinuation(this.context, this.uri, completion);
        continuation.error = cause;
        return continuation.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            // If the resumed result itself holds a failure, that failure is thrown first.
            Closer.throwOnFailure(result);
            Throwable failure = error;
            Uri uri = this.uri;

            // map low-level failures to the file error types
            Throwable cause;
            // FileNotFoundException becomes MissingFileException carrying the URI string, and
            // UnsupportedOperationException is wrapped. Any other throwable is rethrown unchanged.
            if (failure instanceof FileNotFoundException) {
                String requireNonNull = Objects.requireNonNull(uri.toString());
                cause = new MissingFileException(requireNonNull, failure);
            } else {
                if (failure instanceof UnsupportedOperationException) {
                    failure = new UnsupportedFileOperationException(failure);
                }
                cause = failure;
            }

            throw cause;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
