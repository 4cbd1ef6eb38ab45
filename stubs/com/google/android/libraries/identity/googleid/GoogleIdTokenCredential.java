// Stand-in for Google's identity library (googleid, served by no registry as a jar), written from
// this tree's callers (SignInTask): a Google ID token credential, read back from a credential's data.
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

import androidx.credentials.Credential;

public class GoogleIdTokenCredential extends Credential {
    private static final String ID_TOKEN = "idToken";

    public GoogleIdTokenCredential(String idToken) {
        super(new Bundle());
        getData().putString(ID_TOKEN, idToken);
    }

    public static GoogleIdTokenCredential createFrom(Bundle data) {
        return new GoogleIdTokenCredential(data.getString(ID_TOKEN));
    }

    public String getIdToken() {
        return getData().getString(ID_TOKEN);
    }
}
