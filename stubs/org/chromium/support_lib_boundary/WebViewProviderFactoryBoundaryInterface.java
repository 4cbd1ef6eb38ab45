// Stand-in for androidx.webkit's boundary interfaces (an AAR, on no class path here), written from this
// tree's callers (VersionedDelegate): the web view provider's factory.
package org.chromium.support_lib_boundary;

import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;

public interface WebViewProviderFactoryBoundaryInterface {
    String[] getSupportedFeatures();

    InvocationHandler createWebView(WebView webView);

    InvocationHandler getStatics();
}
