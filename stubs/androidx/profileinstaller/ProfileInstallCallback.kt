// Stand-in for androidx.profileinstaller (an AAR, on no class path here), written from this tree's
// callers (VersionedDelegate): the diagnostics callback of a profile install.
package androidx.profileinstaller

interface ProfileInstallCallback {
    fun logCompressedDiagnostic()
    fun onInstallResult(responseCode: Int, arg: Any?)
}
