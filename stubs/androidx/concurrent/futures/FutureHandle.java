// Stand-in for androidx.concurrent futures (served by no registry), written from this tree's callers
// (CompleterHolder): the future a completer hands out, completed through its delegate.
package androidx.concurrent.futures;

public class FutureHandle {
    public final DelegateFuture delegate = new DelegateFuture();
}
