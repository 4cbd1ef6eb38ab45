// Stand-in for androidx.credentials (served by no registry), written from this tree's callers
// (DispatchRunnable): this tree's name for the error of a get-credential request.
package androidx.credentials.exceptions;

public class CredentialError extends Exception {
    public CredentialError(String message) {
        super(message);
    }
}
