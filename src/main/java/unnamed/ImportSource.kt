package unnamed

import android.content.Context
import androidx.health.connect.client.records.ExerciseSessionRecord
import org.json.JSONObject

/** The coordinator's Health Connect side. */
interface ApiClient {
    suspend fun readPermissions(): HealthDataSession

    /** The route of a service's exercise, or null when it has none or is another app's. */
    suspend fun loadRoute(source: HealthService, externalRecordId: String): JSONObject?
}

class ImportSource(private val context: Context) : ApiClient {
    override suspend fun readPermissions(): HealthDataSession = HealthConnectStatus.LEVEL_8.getHealthStatus(context)

    override suspend fun loadRoute(source: HealthService, externalRecordId: String): JSONObject? {
        val record = HealthConnectStatus.client(context).readRecord(ExerciseSessionRecord::class, externalRecordId).record
        if (source.dataOriginPackage == null || record.metadata.dataOrigin.packageName != source.dataOriginPackage) return null
        val route = record.exerciseRoute ?: return null
        return CommonHelpers.buildRouteJson(record, route)
    }
}
