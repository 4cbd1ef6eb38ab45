/*
 * Tests drive the MeridianGoogleSignIn plugin with Google accounts added to Robolectric's
 * AccountManager shadow. They watch two static fields of CredentialController: chooser, the
 * account chooser that is up or null, and signedIn, the email last picked. signIn is posted and
 * left to settle, so the chooser stays up between steps until a test picks an account or dismisses
 * it, and answer then finds the reply by its callback id. The tests cover the ID token's claims,
 * rejections and their codes, one sign-in at a time, clear, and cancelling a running sign-in when
 * the activity is destroyed.
 */
package health.meridian.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;

import androidx.credentials.playservices.controllers.CredentialController;

import health.meridian.companion.host.Page;
import health.meridian.companion.host.PageWebView;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
public class MeridianGoogleSignInPluginTest {
    /**
     * Sent as serverClientId; the token's aud claim must come back as this value.
     */
    private static final String CLIENT = "1234-web.apps.example";

    private Page page;

    @Before
    public void start() {
        page = new Page();
    }

    private void addAccount(String email) {
        // signIn rejects with no_account until at least one such account is added.
        shadowOf(AccountManager.get(page.activity)).addAccount(new Account(email, "com.google"));
    }

    private JSONObject signInOptions() throws Exception {
        return new JSONObject().put("serverClientId", CLIENT);
    }

    /** Posts signIn and lets it run until the account chooser is up; returns its callback id. */
    private String signInToTheChooser() throws Exception {
        // post returns the callback id at once; settle(null) runs the pending work and returns the
        // replies, and an empty list means signIn is still waiting at the chooser.
        String callbackId = page.post("MeridianGoogleSignIn", "signIn", signInOptions());
        assertTrue(page.settle(null).isEmpty());
        return callbackId;
    }

    private JSONObject answer(String callbackId) throws Exception {
        // Returns null when the settled replies hold none for this callback id.
        for (JSONObject message : page.settle(callbackId)) {
            if (message.getString("callbackId").equals(callbackId)) {
                return message;
            }
        }
        return null;
    }

    /** The user picks the account in the chooser that is up; returns the page's answer to the signIn. */
    private JSONObject pick(String email, String callbackId) throws Exception {
        // Needs a chooser to be up; if chooser is null this throws a NullPointerException, so
        // callers reach it through signInToTheChooser.
        CredentialController.chooser.pick(email);
        return answer(callbackId);
    }

    private static void assertRejected(String message, String code, JSONObject answer) throws Exception {
        assertFalse(answer.getBoolean("success"));
        assertEquals(message, answer.getJSONObject("error").getString("message"));
        // optString with a null fallback lets a reply without a code match an expected null.
        assertEquals(code, answer.getJSONObject("error").optString("code", null));
    }

    @Test
    public void signInResolvesWithTheIdTokenOfTheAccountPickedInTheChooser() throws Exception {
        addAccount("ana@example.com");
        addAccount("ben@example.com");
        String callbackId = signInToTheChooser();
        // The chooser lists the accounts in the order they were added.
        assertEquals(Arrays.asList("ana@example.com", "ben@example.com"), CredentialController.chooser.accounts);

        JSONObject answer = pick("ben@example.com", callbackId);
        assertTrue(answer.getBoolean("success"));
        // The ID token is three dot-separated base64url parts, and the middle one holds the JSON
        // claims.
        String claims = answer.getJSONObject("data").getString("idToken").split("\\.")[1];
        JSONObject token = new JSONObject(new String(Base64.getUrlDecoder().decode(claims), StandardCharsets.UTF_8));
        assertEquals(CLIENT, token.getString("aud"));
        assertEquals("ben@example.com", token.getString("email"));
    }

    @Test
    public void signInRejectsWithoutAnAccountOrAServerClientId() throws Exception {
        // Without an account the reply carries no_account; an account with no serverClientId gets
        // a rejection with no code, and neither call opens a chooser.
        assertRejected("No Google account is available.", "no_account",
                page.call("MeridianGoogleSignIn", "signIn", signInOptions()));
        addAccount("ana@example.com");
        assertRejected("A server client ID is required.", null,
                page.call("MeridianGoogleSignIn", "signIn", new JSONObject()));
        assertNull(CredentialController.chooser);
    }

    @Test
    public void signInRejectsWhenTheChooserIsDismissedAndCanBeTriedAgain() throws Exception {
        addAccount("ana@example.com");
        String callbackId = signInToTheChooser();
        // Dismissing answers the pending request as cancelled, and a fresh signIn can then open
        // the chooser again.
        CredentialController.chooser.dismiss();
        assertRejected("Google sign-in was cancelled.", "cancelled", answer(callbackId));

        assertTrue(pick("ana@example.com", signInToTheChooser()).getBoolean("success"));
    }

    @Test
    public void aSecondSignInWhileTheChooserIsUpIsRejectedAndTheFirstGoesOn() throws Exception {
        addAccount("ana@example.com");
        String first = signInToTheChooser();
        // The second call is answered at once with in_progress while the first keeps its chooser,
        // and picking then completes the first.
        assertRejected("Google sign-in is already in progress.", "in_progress",
                page.call("MeridianGoogleSignIn", "signIn", signInOptions()));

        assertTrue(pick("ana@example.com", first).getBoolean("success"));
    }

    @Test
    public void clearClearsTheCredentialStateAndResolves() throws Exception {
        addAccount("ana@example.com");
        pick("ana@example.com", signInToTheChooser());
        // Picking records the account as signedIn, and clear resets it to null.
        assertEquals("ana@example.com", CredentialController.signedIn);

        assertTrue(page.call("MeridianGoogleSignIn", "clear", new JSONObject()).getBoolean("success"));
        assertNull(CredentialController.signedIn);
    }

    @Test
    public void destroyingThePluginCancelsTheSignInThatIsRunning() throws Exception {
        addAccount("ana@example.com");
        signInToTheChooser();
        MeridianGoogleSignInPlugin plugin =
                (MeridianGoogleSignInPlugin) page.activity.bridge.plugins.get("MeridianGoogleSignIn").getInstance();
        assertTrue(plugin.choosing);

        // Pausing, stopping and destroying the activity closes the chooser and clears choosing,
        // which stayed true while the chooser was up.
        page.controller.pause().stop().destroy();
        assertNull(CredentialController.chooser);
        assertFalse(plugin.choosing);
    }
}
