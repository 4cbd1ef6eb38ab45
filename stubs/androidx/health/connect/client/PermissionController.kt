// Stand-in for the Health Connect client library's PermissionController (the library is served by
// no registry), written from this tree's callers.
package androidx.health.connect.client

interface PermissionController {
    suspend fun getGrantedPermissions(): Set<String>
}
