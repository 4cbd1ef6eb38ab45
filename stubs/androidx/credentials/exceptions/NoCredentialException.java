// Stand-in for androidx.credentials (served by no registry), written from this tree's callers
// (SignInTask): the error of a get-credential request that no credential can answer.
package androidx.credentials.exceptions;

public class NoCredentialException extends CredentialError {
    public NoCredentialException(String message) {
        super(message);
    }
}
