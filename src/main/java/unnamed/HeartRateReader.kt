package unnamed

import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.response.ReadRecordsResponse
import com.getcapacitor.JSObject

/** Reads the heart rate recorded during a sleep session through reader. */
class HeartRateReader(
    val account: SyncAccount,
    val reader: suspend (ReadRecordsRequest<HeartRateRecord>) ->
        ReadRecordsResponse<HeartRateRecord>
) {
    /** The heart rate during record, or null when there is none. */
    suspend fun heartRateFor(record: SleepSessionRecord): JSObject? = TODO("sleep heart rate")
}
