// Stand-in for androidx.concurrent futures (served by no registry), written from this tree's callers
// (CompleterHolder): the resolvable future behind a completer's handle.
package androidx.concurrent.futures;

public class DelegateFuture extends BaseFuture {
}
