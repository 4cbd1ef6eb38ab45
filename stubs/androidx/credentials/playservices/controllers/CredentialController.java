// Stand-in for androidx.credentials (served by no registry), written from this tree's callers
// (DispatchRunnable, CredentialProviderPlayServicesImpl): this tree's name for a Play-services
// credential controller, which hands its result or error to the request's callback. For a Google ID
// request it is the account chooser: the user (the host) picks an account or dismisses it.
package androidx.credentials.playservices.controllers;

import androidx.credentials.CredentialCallback;
import androidx.credentials.CredentialResult;
import androidx.credentials.exceptions.GetCredentialCancellationException;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DispatchRunnable;

public class CredentialController {
    /** The controller whose account chooser is up, or null. */
    public static CredentialController chooser;
    /** The account the app last signed in with, until the app clears the credential state. */
    public static String signedIn;

    public CredentialCallback callback;
    public Executor executor;
    public String serverClientId;
    /** The accounts the chooser offers. */
    public List<String> accounts;

    public CredentialCallback getCallback() {
        return callback;
    }

    /** The user picks an account: the request gets an ID token for it, issued to the server client ID. */
    public void pick(String account) throws JSONException {
        chooser = null;
        signedIn = account;
        executor.execute(new DispatchRunnable(4, this, new CredentialResult(new GoogleIdTokenCredential(idToken(account)))));
    }

    /** The user dismisses the chooser. */
    public void dismiss() {
        chooser = null;
        executor.execute(new DispatchRunnable(6, this, new GetCredentialCancellationException("The account chooser was dismissed.")));
    }

    /** An unsigned JWT (header and claims, no signature) naming the account and the client. */
    private String idToken(String account) throws JSONException {
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        String claims = new JSONObject().put("aud", serverClientId).put("email", account).toString();
        return base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".";
    }
}
