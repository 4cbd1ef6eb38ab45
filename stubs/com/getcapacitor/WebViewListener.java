// Stand-in for the web bridge library (served by no registry), written from this tree's callers:
// told when the bridge's web view has loaded a page.
package com.getcapacitor;

import android.webkit.WebView;

public abstract class WebViewListener {
    public void onPageLoaded(WebView webView) {
    }
}
