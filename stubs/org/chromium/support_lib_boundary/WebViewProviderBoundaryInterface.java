// Stand-in for androidx.webkit's boundary interfaces (an AAR, on no class path here), written from this
// tree's callers (VersionedDelegate): a web view's provider; no member is called.
package org.chromium.support_lib_boundary;

public interface WebViewProviderBoundaryInterface {
}
