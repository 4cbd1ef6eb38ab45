package health.meridian.companion.host;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Host part: Robolectric's web view runs no script, so this shadow keeps every script that the
 * app hands to the page, in order, for the page's part to read. It has no page content either:
 * scrolled down to y (scrollTo), the page reads as reaching that far below the view's height.
 */
@Implements(WebView.class)
public class PageWebView extends ShadowWebView {
    private final List<String> scripts = new ArrayList<>();
    @RealObject
    private WebView webView;

    @Implementation
    protected int computeVerticalScrollOffset() {
        return webView.getScrollY();
    }

    @Implementation
    protected int computeVerticalScrollExtent() {
        return webView.getHeight();
    }

    @Implementation
    protected int computeVerticalScrollRange() {
        return webView.getHeight() + webView.getScrollY();
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        synchronized (scripts) {
            scripts.add(script);
        }
    }

    /** The scripts evaluated since the first `from` ones. */
    public List<String> scriptsFrom(int from) {
        synchronized (scripts) {
            return new ArrayList<>(scripts.subList(from, scripts.size()));
        }
    }
}
