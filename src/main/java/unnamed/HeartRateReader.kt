package unnamed

import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.records.metadata.DataOrigin
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.response.ReadRecordsResponse
import androidx.health.connect.client.time.TimeRangeFilter
import com.getcapacitor.JSObject

/** Reads the heart rate recorded during a sleep session through reader. */
class HeartRateReader(
    val account: SyncAccount,
    val reader: suspend (ReadRecordsRequest<HeartRateRecord>) ->
        ReadRecordsResponse<HeartRateRecord>
) {
    /**
     * The heart rate during record, from the heart rate samples of the session's app within its
     * span (both ends included): {averageBeatsPerMinute, minimumBeatsPerMinute,
     * maximumBeatsPerMinute, sampleCount}, or null when there is none.
     */
    suspend fun heartRateFor(record: SleepSessionRecord): JSObject? {
        val origin = setOf(DataOrigin(record.metadata.dataOrigin.packageName))
        val beats = ArrayList<Long>()
        val seenTokens = HashSet<String>()
        var pageToken: String? = null
        do {
            val page = reader(ReadRecordsRequest(HeartRateRecord::class, TimeRangeFilter.between(record.startTime, record.endTime), origin, pageToken))
            for (heartRate in page.records) {
                for (sample in heartRate.samples) {
                    if (sample.time >= record.startTime && sample.time <= record.endTime) beats.add(sample.beatsPerMinute)
                }
            }
            pageToken = page.pageToken?.takeIf { it.isNotEmpty() }
            // A page token seen before would never end the reading.
            require(pageToken == null || seenTokens.add(pageToken)) { "Sleep heart rate pagination did not finish" }
        } while (pageToken != null)
        if (beats.isEmpty()) return null
        return JSObject()
            .putDouble("averageBeatsPerMinute", beats.average())
            .putLong("minimumBeatsPerMinute", beats.min())
            .putLong("maximumBeatsPerMinute", beats.max())
            .putLong("sampleCount", beats.size.toLong())
    }
}
