// Stand-in for androidx.credentials (served by no registry), written from this tree's callers
// (SignInTask): a request to clear the credential state the providers keep for the app.
package androidx.credentials;

public class ClearCredentialStateRequest {
}
