// Stand-in for androidx.credentials (served by no registry), written from this tree's callers
// (DispatchRunnable): this tree's name for the callback of a credential request, told the
// result or the error.
package androidx.credentials;

public interface CredentialCallback<R, E> {
    void onResult(R result);

    void onError(E error);
}
