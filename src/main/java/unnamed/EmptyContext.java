package unnamed;

public final class EmptyContext implements ContextElement, ContextKey {
    public static final EmptyContext INSTANCE = new EmptyContext();

    @Override
    public final Object fold(Object initial, Combiner operation) {
        return operation.invoke(initial, this);
    }


    @Override
    public final ContextElement get(ContextKey key) {
        return ContextOps.get(this, key);
    }

    @Override
    public final ExecutionContext minusKey(ContextKey key) {
        return ContextOps.minusKey(this, key);
    }

    @Override
    public final ExecutionContext plus(ExecutionContext context) {
        return ContextOps.plus(this, context);
    }

    @Override
    public final ContextKey getKey() {
        return this;
    }
}
