package unnamed

import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.metadata.DataOrigin
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.response.ReadRecordsResponse
import androidx.health.connect.client.time.TimeRangeFilter
import kotlin.reflect.KClass

/**
 * Reads a workout's sensor records through reader, within maxSampleCount time offsets and
 * maxPayloadBytes of sample JSON.
 */
class SyncLimits {
    lateinit var reader: suspend (ReadRecordsRequest<out Record>) -> ReadRecordsResponse<out Record>

    var maxSampleCount = 0

    var maxPayloadBytes = 0

    /** One page of recordType's records in timeRange from dataOrigins, starting at pageToken. */
    suspend fun fetchPage(
        recordType: KClass<out Record>,
        timeRange: TimeRangeFilter,
        dataOrigins: Set<DataOrigin>,
        pageToken: String?
    ): ReadRecordsResponse<out Record> =
        reader(ReadRecordsRequest(recordType, timeRange, dataOrigins, pageToken))

    /** The sensor samples of record for the channels whose read permission is granted. */
    suspend fun collect(
        record: ExerciseSessionRecord,
        grantedPermissions: Set<String>
    ): FetchResult? =
        WorkoutSampleFetcher(record, this, grantedPermissions)()
}
