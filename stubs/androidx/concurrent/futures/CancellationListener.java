// Stand-in for androidx.concurrent futures (served by no registry), written from this tree's callers
// (CompleterHolder): told when a completer is dropped without completing its future.
package androidx.concurrent.futures;

public interface CancellationListener {
    void onComplete(Object value);
}
