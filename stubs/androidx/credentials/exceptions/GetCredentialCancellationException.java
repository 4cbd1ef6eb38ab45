// Stand-in for androidx.credentials (served by no registry), written from this tree's callers
// (SignInTask): the error of a get-credential request the user cancelled.
package androidx.credentials.exceptions;

public class GetCredentialCancellationException extends CredentialError {
    public GetCredentialCancellationException(String message) {
        super(message);
    }
}
