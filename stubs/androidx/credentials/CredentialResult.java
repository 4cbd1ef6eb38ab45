// Stand-in for androidx.credentials (served by no registry), written from this tree's callers
// (DispatchRunnable): this tree's name for the response to a credential request.
package androidx.credentials;

public class CredentialResult {
}
