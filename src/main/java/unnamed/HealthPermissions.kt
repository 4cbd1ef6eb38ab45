package unnamed

import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.ActiveCaloriesBurnedRecord
import androidx.health.connect.client.records.DistanceRecord
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.PowerRecord
import androidx.health.connect.client.records.SpeedRecord
import androidx.health.connect.client.records.StepsCadenceRecord
import androidx.health.connect.client.records.TotalCaloriesBurnedRecord
import kotlinx.coroutines.runBlocking

/** The permissions the app asks Health Connect for beyond each type's own read permission. */
object HealthPermissions {
    /** What an exercise's payload reads besides the session: its totals and sensor samples. */
    @JvmField
    val EXERCISE: Set<String> = linkedSetOf(
        HealthPermission.getReadPermission(DistanceRecord::class),
        HealthPermission.getReadPermission(HeartRateRecord::class),
        HealthPermission.getReadPermission(ActiveCaloriesBurnedRecord::class),
        HealthPermission.getReadPermission(SpeedRecord::class),
        HealthPermission.getReadPermission(PowerRecord::class),
        HealthPermission.getReadPermission(TotalCaloriesBurnedRecord::class),
        HealthPermission.getReadPermission(StepsCadenceRecord::class),
    )

    /** A sleep session's payload reads the heart rate during it. */
    @JvmField
    val SLEEP: Set<String> = setOf(HealthPermission.getReadPermission(HeartRateRecord::class))

    /** The data types whose read permission the client reports granted; waits for the client's answer. */
    @JvmStatic
    fun grantedPermissions(client: HealthConnectClient): Set<HealthDataType> {
        val granted = runBlocking { client.permissionController.getGrantedPermissions() }
        return HealthDataType.entries.filterTo(linkedSetOf()) { it.readPermission in granted }
    }
}
