/*
 * A coroutine context element that carries a value together with a ThreadLocal, keyed by a
 * ThreadLocalKey built from that thread local so that lookups and removals match on it. It only
 * holds the pair; nothing here reads or writes the thread local.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.internal.ThreadLocalKey;

public final class ThreadLocalElement implements CoroutineContext.Element {
    public final ThreadLocalKey f;
    public final Object d;
    public final ThreadLocal e;

    public ThreadLocalElement(zr0 value, ThreadLocal threadLocal) {
        this.d = value;
        this.e = threadLocal;
        this.f = new ThreadLocalKey(this.e);
    }

    @Override
    public final CoroutineContext.Key getKey() {
        return this.f;
    }

    /**
     * As a single element, fold applies the operation exactly once, to the initial value and this
     * element.
     */
    @Override
    public final Object fold(Object initial, Function2 operation) {
        return operation.invoke(initial, this);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        return CoroutineContext.Element.DefaultImpls.plus(this, context);
    }

    @Override
    public final CoroutineContext.Element get(CoroutineContext.Key key) {
        // Answers only its own key; every other key gives null.
        return this.f.equals(key) ? this : null;
    }

    @Override
    public final CoroutineContext minusKey(CoroutineContext.Key key) {
        // Removing this element's own key yields the empty context; any other key leaves it unchanged.
        return this.f.equals(key) ? EmptyCoroutineContext.INSTANCE : this;
    }

    @Override
    public final String toString() {
        return "ThreadLocal(value=" + this.d + ", threadLocal = " + this.e + ')';
    }
}
