// Stand-in for androidx.credentials (served by no registry), written from this tree's callers
// (DispatchRunnable): a Play-services credential provider controller, which hands its result or
// error to the request's callback.
package androidx.credentials.playservices.controllers;

import androidx.credentials.CredentialCallback;

public class CredentialProviderController {
    public CredentialCallback callback;

    public CredentialCallback getCallback() {
        return callback;
    }
}
