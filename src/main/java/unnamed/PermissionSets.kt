package unnamed

import androidx.health.connect.client.HealthConnectClient

/** The permission-based type sets of a history sync. */
object PermissionSets {
    /**
     * The types selected by default whose read permission the client has not granted: a sync
     * leaves them out (getHealthStatus hands them to HealthDataSession as its excluded types).
     */
    suspend fun requiredFor(client: HealthConnectClient): Set<HealthDataType> {
        val granted = client.permissionController.getGrantedPermissions()
        return HealthDataType.DEFAULTS.filterTo(linkedSetOf()) { it.readPermission !in granted }
    }
}
