// Stand-in for androidx.credentials (served by no registry), written from this tree's callers
// (SignInTask): a request for a credential, by the options it lists.
package androidx.credentials;

import java.util.List;

public class GetCredentialRequest {
    public final List<?> credentialOptions;

    public GetCredentialRequest(List<?> credentialOptions) {
        this.credentialOptions = credentialOptions;
    }
}
