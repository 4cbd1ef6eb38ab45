package unnamed;

public final class b71 implements cl {
    public final d71 f;
    public final Object d;
    public final ThreadLocal e;

    public b71(zr0 value, ThreadLocal threadLocal) {
        this.d = value;
        this.e = threadLocal;
        // The key is built once from the thread local, so all lookups compare against this same
        // instance.
        this.f = new d71(this.e);
    }

    @Override
    public final dl getKey() {
        return this.f;
    }

    @Override
    public final Object j(Object initial, a10 operation) {
        return operation.e(initial, this);
    }

    @Override
    public final el m(el context) {
        return jo.W(this, context);
    }

    @Override
    public final cl o(dl key) {
        // Only a key equal to this element's key finds it; any other key gets null.
        return this.f.equals(key) ? this : null;
    }

    @Override
    public final el s(dl key) {
        // Removing this element's own key yields vs.d; any other key leaves it unchanged.
        return this.f.equals(key) ? vs.d : this;
    }

    @Override
    public final String toString() {
        return "ThreadLocal(value=" + this.d + ", threadLocal = " + this.e + ')';
    }
}
