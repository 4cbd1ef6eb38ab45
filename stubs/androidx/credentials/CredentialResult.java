// Stand-in for androidx.credentials (served by no registry), written from this tree's callers
// (DispatchRunnable, SignInTask): this tree's name for the response to a credential request, which
// holds the credential the provider returned.
package androidx.credentials;

public class CredentialResult {
    private final Credential credential;

    public CredentialResult(Credential credential) {
        this.credential = credential;
    }

    public Credential getCredential() {
        return credential;
    }
}
