package unnamed;

// Collector that fails every emission with the stored throwable.
public final class ThrowingCollector implements lx {
    public final Throwable d;

    public ThrowingCollector(Throwable d) {
        this.d = d;
    }

    @Override
    public final Object j(Object value, yj completion) {
        // d is thrown as is, whether checked or not. value and completion are never used.
        throw sneakyThrow(d);
    }

    // Rethrows the throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
