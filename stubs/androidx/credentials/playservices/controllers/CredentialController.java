// Stand-in for androidx.credentials (served by no registry), written from this tree's callers
// (DispatchRunnable): this tree's name for a Play-services credential controller, which
// hands its result or error to the request's callback.
package androidx.credentials.playservices.controllers;

import androidx.credentials.CredentialCallback;

public class CredentialController {
    public CredentialCallback callback;

    public CredentialCallback getCallback() {
        return callback;
    }
}
