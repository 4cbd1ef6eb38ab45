// Stand-in for androidx.fragment (an AAR, on no class path here), written from this tree's callers
// (VersionedDelegate): the fragment manager's callback for the result of a permission request.
package androidx.fragment.app

interface PermissionResultListener {
    fun onRequestPermissionsResult(obj: Any?)
}
