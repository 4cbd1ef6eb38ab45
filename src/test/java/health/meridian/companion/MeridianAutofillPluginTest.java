/*
 * Tests drive the MeridianAutofill plugin's begin, commit and cancel calls through a Page host and
 * read three results: the login webview's production-login flag, the session state reported by the
 * PageAutofill shadow, and the web domain the webview puts into its autofill structure. begin
 * turns the flag on only for the production API base. commit commits the session only on the exact
 * sign-in URL with the flag on, and cancel clears the flag and cancels a session that is not
 * committed. A shadow whose cancel throws checks that such a failure comes back as an
 * autofill_failed rejection.
 */
package health.meridian.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.assist.AssistStructure;
import android.view.autofill.AutofillManager;

import health.meridian.companion.host.Page;
import health.meridian.companion.host.PageAutofill;
import health.meridian.companion.host.PageWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAutofillManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PageWebView.class, PageAutofill.class})
public class MeridianAutofillPluginTest {
    // The only URL counted as the sign-in page: https, host localhost with no port, user or path,
    // and the route after the hash.
    private static final String SIGN_IN = "https://localhost/#/sign-in";

    private Page page;

    // A null apiBase leaves the key out, which begin treats like a non-production base.
    private JSONObject call(String method, String apiBase) throws Exception {
        JSONObject options = new JSONObject();
        if (apiBase != null) {
            options.put("apiBase", apiBase);
        }
        return page.call("MeridianAutofill", method, options);
    }

    private LoginAutofillWebView webView() {
        return (LoginAutofillWebView) page.activity.bridge.webView;
    }

    private String session() {
        // Reads the state from the shadow of the activity's AutofillManager; the tests expect
        // open, committed or cancelled.
        PageAutofill autofill = Shadow.extract(page.activity.getSystemService(AutofillManager.class));
        return autofill.session();
    }

    private String webDomain() {
        // Has the webview fill a fresh view node the way the autofill framework would, then reads
        // the web domain it set, which is null when none was set.
        AssistStructure.ViewNodeBuilder structure = new AssistStructure.ViewNodeBuilder();
        webView().onProvideAutofillVirtualStructure(structure, 0);
        return structure.getViewNode().getWebDomain();
    }

    @Test
    public void beginTurnsProductionLoginOnForTheProductionApi() throws Exception {
        page = new Page();
        assertTrue(call("begin", "https://backend.example/api").getBoolean("success"));
        // The production base with no trailing slash turns the flag on.
        assertTrue(webView().getProductionLogin());
    }

    @Test
    public void beginMatchesTheProductionApiWithOrWithoutTrailingSlashesOnly() throws Exception {
        page = new Page();
        // Trailing slashes are ignored, but an extra path, another host, an empty string or a
        // missing key leaves the flag off.
        String[][] cases = {
                {"https://backend.example/api/", "true"},
                {"https://backend.example/api//", "true"},
                {"https://backend.example/api/v2", "false"},
                {"https://staging.example/api", "false"},
                {"", "false"},
                {null, "false"},
        };
        for (String[] c : cases) {
            // The flag is first set to the opposite of the expected value, so each case proves
            // begin writes it in both directions.
            webView().setProductionLogin(!Boolean.parseBoolean(c[1]));
            assertTrue(call("begin", c[0]).getBoolean("success"));
            // c[0] labels a failing case; it is null for the missing-key case.
            assertEquals(c[0], Boolean.parseBoolean(c[1]), webView().getProductionLogin());
        }
    }

    @Test
    public void commitOnTheSignInPageCommitsTheSession() throws Exception {
        page = new Page();
        call("begin", "https://backend.example/api");
        webView().loadUrl(SIGN_IN);
        assertTrue(call("commit", null).getBoolean("success"));
        assertEquals("committed", session());
    }

    @Test
    public void commitLeavesTheSessionAloneOffTheSignInPageOrWithoutProductionLogin() throws Exception {
        page = new Page();
        call("begin", "https://staging.example/api");
        webView().loadUrl(SIGN_IN);
        // With a non-production base the flag stays off, so commit on the sign-in page still
        // succeeds but the session stays open.
        assertTrue(call("commit", null).getBoolean("success"));
        assertEquals("open", session());

        call("begin", "https://backend.example/api");
        // Each URL differs from SIGN_IN in one part: route, scheme, port, user, path, query before
        // the hash, or host.
        String[] notSignIn = {
                "https://localhost/#/home",
                "https://localhost/#/sign-in/extra",
                "http://localhost/#/sign-in",
                "https://localhost:8443/#/sign-in",
                "https://user@localhost/#/sign-in",
                "https://localhost/app#/sign-in",
                "https://localhost/?next=home#/sign-in",
                "https://example.com/#/sign-in",
        };
        for (String url : notSignIn) {
            webView().loadUrl(url);
            assertTrue(call("commit", null).getBoolean("success"));
            assertEquals(url, "open", session());
        }

        // A query inside the hash route still names the sign-in page.
        webView().loadUrl("https://localhost/#/sign-in?next=/home");
        call("commit", null);
        assertEquals("committed", session());
    }

    @Test
    public void cancelTurnsProductionLoginOffAndCancelsTheSession() throws Exception {
        page = new Page();
        call("begin", "https://backend.example/api");
        assertTrue(call("cancel", null).getBoolean("success"));
        assertFalse(webView().getProductionLogin());
        assertEquals("cancelled", session());
    }

    @Test
    public void cancelAfterACommitKeepsTheSessionUntilTheNextBegin() throws Exception {
        page = new Page();
        call("begin", "https://backend.example/api");
        webView().loadUrl(SIGN_IN);
        call("commit", null);
        // Once committed, cancel clears the flag but the session stays committed; after the next
        // begin, cancel cancels again.
        assertTrue(call("cancel", null).getBoolean("success"));
        assertFalse(webView().getProductionLogin());
        assertEquals("committed", session());

        call("begin", "https://backend.example/api");
        call("cancel", null);
        assertEquals("cancelled", session());
    }

    @Test
    public void theAutofillStructureCarriesTheWebDomainOnlyForProductionLoginOnTheSignInPage() throws Exception {
        page = new Page();
        webView().loadUrl(SIGN_IN);
        // Before begin the flag is off, so even the sign-in page reports no domain.
        assertNull(webDomain());

        call("begin", "https://backend.example/api");
        // The domain reported is login.example, while the page itself is on localhost.
        assertEquals("login.example", webDomain());

        webView().loadUrl("https://localhost/#/home");
        assertNull(webDomain());
    }

    /** An autofill service that fails while the session is cancelled. */
    @Implements(AutofillManager.class)
    public static class FailingAutofill extends ShadowAutofillManager {
        /**
         * Makes the plugin's call into AutofillManager.cancel throw.
         */
        @Implementation
        protected void cancel() {
            throw new IllegalStateException("autofill service gone");
        }
    }

    @Test
    @Config(shadows = {PageWebView.class, FailingAutofill.class})
    public void aFailureInsideTheUiBlockRejectsWithAutofillFailed() throws Exception {
        page = new Page();
        // The exception does not escape the call: the plugin answers with a fixed message and the
        // autofill_failed code.
        JSONObject answer = call("cancel", null);
        assertFalse(answer.getBoolean("success"));
        assertEquals("Login autofill operation failed.", answer.getJSONObject("error").getString("message"));
        assertEquals("autofill_failed", answer.getJSONObject("error").getString("code"));
    }
}
