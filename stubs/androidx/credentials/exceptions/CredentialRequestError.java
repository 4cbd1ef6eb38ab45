// Stand-in for androidx.credentials (served by no registry), written from this tree's callers
// (DispatchRunnable): this tree's name for the error of a create-credential request.
package androidx.credentials.exceptions;

public class CredentialRequestError extends Exception {
    public CredentialRequestError(String message) {
        super(message);
    }
}
