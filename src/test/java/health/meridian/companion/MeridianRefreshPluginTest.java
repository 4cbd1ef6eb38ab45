/*
 * Robolectric tests drive the MeridianRefresh plugin through the page bridge and check the
 * SwipeRefreshLayout it controls. configure sets the layout's offsets and enabled state, and a
 * pull at the top sends a refresh event to a listening page. complete, a 35-second timeout, a page
 * load or disabling stops the spinner. Each test must assign page before using the helpers, since
 * they all read through it. pull enables the layout and can register a listener before pulling,
 * and advance moves the main looper's clock so that delayed tasks run.
 */
package health.meridian.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import health.meridian.companion.host.Page;
import health.meridian.companion.host.PageWebView;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
public class MeridianRefreshPluginTest {
    private Page page;

    private SwipeRefreshLayout refresh() {
        return page.activity.findViewById(R.id.companion_refresh);
    }

    private JSONObject configure(JSONObject options) throws Exception {
        return page.call("MeridianRefresh", "configure", options);
    }

    /** Enables the pull, listens for refresh when asked to, pulls, and returns what the page received. */
    private List<JSONObject> pull(boolean listening) throws Exception {
        configure(new JSONObject().put("enabled", true));
        if (listening) {
            // post queues the addListener call and settle waits for it, so the listener is
            // registered before the pull happens.
            page.settle(page.post("MeridianRefresh", "addListener", new JSONObject().put("eventName", "refresh")));
        }
        page.pull(300);
        // Settling with nothing to send returns the messages the page received; the list is empty
        // when no event was delivered.
        return page.settle(null);
    }

    private void advance(int seconds) {
        // Runs every main-looper task that falls due within the given seconds, which is how the
        // refresh timeout is made to fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void configureSetsTheSpinnerOffsetsInPixelsAndEnablesThePull() throws Exception {
        page = new Page();
        assertFalse(refresh().isEnabled());
        assertTrue(configure(new JSONObject().put("enabled", true).put("topInset", 64)).getBoolean("success"));
        // Density 2: the top is 128 px, the start is that less the 80 px circle, the end 96 px below the top.
        assertEquals(48, refresh().z);
        assertEquals(224, refresh().A);
        assertTrue(refresh().isEnabled());
    }

    @Test
    public void configureClampsTheTopInsetTo0To200AndDefaultsIt() throws Exception {
        page = new Page();
        // At the default density of 1 the inset maps one to one: 250 clamps to 200 and -5 to 0, so
        // the first value is the inset less 40. An empty options object falls back to 64, giving
        // 24 and 112.
        configure(new JSONObject().put("topInset", 250));
        assertEquals(200 - 40, refresh().z);
        configure(new JSONObject().put("topInset", -5));
        assertEquals(-40, refresh().z);
        configure(new JSONObject());
        assertEquals(64 - 40, refresh().z);
        assertEquals(64 + 48, refresh().A);
    }

    @Test
    public void disablingEndsARefreshThatIsShowing() throws Exception {
        page = new Page();
        pull(true);
        assertTrue(refresh().isRefreshing());
        assertTrue(configure(new JSONObject().put("enabled", false)).getBoolean("success"));
        assertFalse(refresh().isRefreshing());
        assertFalse(refresh().isEnabled());
    }

    @Test
    public void aPullAtTheTopSendsTheRefreshEventToAListeningPage() throws Exception {
        page = new Page();
        List<JSONObject> received = pull(true);
        assertEquals(1, received.size());
        // The one message must carry the callback id of the refresh listener registration.
        assertEquals("refresh", page.eventOf(received.get(0).getString("callbackId")));
        assertTrue(refresh().isRefreshing());
    }

    @Test
    public void aPullWithNoListenerStopsTheSpinnerAtOnce() throws Exception {
        page = new Page();
        // With no listener the spinner is stopped at once rather than left for the timeout.
        assertTrue(pull(false).isEmpty());
        assertFalse(refresh().isRefreshing());
    }

    @Test
    public void aPullWhileTheWebViewCanScrollUpDoesNothing() throws Exception {
        page = new Page();
        // Scrolled 500 px down, the web view can still scroll up, so the pull is not taken as a
        // pull at the top.
        page.activity.bridge.webView.scrollTo(0, 500);
        assertTrue(pull(true).isEmpty());
        assertFalse(refresh().isRefreshing());
    }

    @Test
    public void completeStopsTheSpinner() throws Exception {
        page = new Page();
        pull(true);
        assertTrue(page.call("MeridianRefresh", "complete", new JSONObject()).getBoolean("success"));
        assertFalse(refresh().isRefreshing());
    }

    @Test
    public void theSpinnerStopsAfter35SecondsWithoutCompleteAndCompleteDropsThatTimer() throws Exception {
        page = new Page();
        pull(true);
        advance(34);
        assertTrue(refresh().isRefreshing());
        advance(1);
        assertFalse(refresh().isRefreshing());

        // A completed refresh's timer does not end the next refresh early.
        page.pull(300);
        page.call("MeridianRefresh", "complete", new JSONObject());
        advance(20);
        page.pull(300);
        advance(20);
        assertTrue(refresh().isRefreshing());
    }

    @Test
    public void thePageListenerEndsARefreshOnPageLoadUntilTheActivityIsDestroyed() throws Exception {
        page = new Page();
        pull(true);
        page.activity.bridge.webView.loadUrl("https://localhost/#/home");
        page.settle(null);
        assertFalse(refresh().isRefreshing());

        // Destroying the activity must remove the plugin's web view listener and leave the pull
        // disabled.
        page.controller.pause().stop().destroy();
        page.settle(null);
        assertTrue(page.activity.bridge.webViewListeners.isEmpty());
        assertFalse(refresh().isEnabled());
    }
}
