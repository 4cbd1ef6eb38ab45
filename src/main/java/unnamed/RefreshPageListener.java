package unnamed;

import android.webkit.WebView;

import com.getcapacitor.WebViewListener;

import health.meridian.companion.MeridianRefreshPlugin;

// The refresh plugin's web view listener: a page that (re)loads ends a refresh left showing.
public final class RefreshPageListener extends WebViewListener {
    public final MeridianRefreshPlugin plugin;
    public final int kind;

    public RefreshPageListener(MeridianRefreshPlugin plugin, int kind) {
        this.plugin = plugin;
        this.kind = kind;
    }

    @Override
    public final void onPageLoaded(WebView webView) {
        if (MeridianRefreshPlugin.getRefreshLayout(this.plugin) != null) {
            MeridianRefreshPlugin.resetRefreshing(this.plugin);
        }
    }
}
