package unnamed;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

// Collector that fails every emission with the stored throwable.
public final class ThrowingCollector implements FlowCollector {
    public final Throwable d;

    public ThrowingCollector(Throwable d) {
        this.d = d;
    }

    @Override
    public final Object emit(Object value, Continuation completion) {
        // d is thrown as is, whether checked or not. value and completion are never used.
        throw sneakyThrow(d);
    }

    // Rethrows the throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
