// Stand-in for androidx.webkit (an AAR, on no class path here), written from this tree's callers
// (VersionedDelegate): the app side of the web view provider's factory.
package androidx.webkit.internal

import android.webkit.WebView
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface

interface WebViewFactoryProvider {
    fun getSupportedFeatures(): Array<String>
    fun createWebView(webView: WebView): WebViewProviderBoundaryInterface
    fun getStatics(): StaticsBoundaryInterface
}
