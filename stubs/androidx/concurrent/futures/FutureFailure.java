// Stand-in for androidx.concurrent futures (served by no registry), written from this tree's callers
// (CompleterHolder): the failure of a future whose completer was dropped; kind is R8's selector of the
// merged exception classes.
package androidx.concurrent.futures;

public class FutureFailure extends Throwable {
    public final int kind;

    public FutureFailure(String message, int kind) {
        super(message);
        this.kind = kind;
    }
}
