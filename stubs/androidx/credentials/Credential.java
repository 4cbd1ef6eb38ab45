// Stand-in for androidx.credentials (served by no registry), written from this tree's callers
// (SignInTask): a credential, its data in a bundle.
package androidx.credentials;

import android.os.Bundle;

public class Credential {
    private final Bundle data;

    public Credential(Bundle data) {
        this.data = data;
    }

    public Bundle getData() {
        return data;
    }
}
