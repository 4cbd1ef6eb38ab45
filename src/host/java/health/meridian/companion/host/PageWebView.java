package health.meridian.companion.host;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Host part: Robolectric's web view runs no script, so this shadow keeps every script that the
 * app hands to the page, in order, for the page's part to read.
 */
@Implements(WebView.class)
public class PageWebView extends ShadowWebView {
    private final List<String> scripts = new ArrayList<>();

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
