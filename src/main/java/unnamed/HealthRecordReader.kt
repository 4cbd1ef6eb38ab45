/*
 * Reads each type the snapshot grants, in enum order, following Health Connect page tokens until
 * none is left. Every record is counted per type, but only the first `remaining` are turned into
 * JSON by recordJson, which writes the shared metadata keys and then a span (through span) or a
 * point value. Result pairs the kept records with the counts.
 */
package unnamed

import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.HeartRateVariabilityRmssdRecord
import androidx.health.connect.client.records.MenstruationFlowRecord
import androidx.health.connect.client.records.MenstruationPeriodRecord
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.RespiratoryRateRecord
import androidx.health.connect.client.records.RestingHeartRateRecord
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.time.TimeRangeFilter
import java.time.Instant
import kotlin.reflect.KClass
import org.json.JSONObject

/** Reads the records of the granted types in a time window, as the JSON the page imports. */
class HealthRecordReader(private val client: HealthConnectClient) {
    /** The records read (at most `remaining`) and, per type, how many the window holds. */
    class Result(val records: List<JSONObject>, val range: Map<HealthDataType, Int>)

    /** Reads the granted types in enum order, page by page; every record counts, the first `remaining` are kept. */
    suspend fun readRecords(permissions: PermissionSnapshot, start: Instant, end: Instant, remaining: Int): Result {
        val records = ArrayList<JSONObject>()
        /**
         * A type gets an entry only when it has a record, so a granted type with no records in the
         * window is absent from the map rather than 0.
         */
        val counts = LinkedHashMap<HealthDataType, Int>()
        for (type in HealthDataType.entries.filter { permissions.isGranted(it) }) {
            var pageToken: String? = null
            // The first pass sends a null token; the loop ends when a page returns no token.
            do {
                // recordClass is KClass<out Record>, and the request needs an exact KClass<T>.
                @Suppress("UNCHECKED_CAST")
                val page = client.readRecords(
                    ReadRecordsRequest(type.recordClass as KClass<Record>, TimeRangeFilter.between(start, end), pageToken = pageToken),
                )
                for (record in page.records) {
                    counts[type] = (counts[type] ?: 0) + 1
                    // With remaining 250 and 300 steps records, counts[STEPS] is 300 but 250
                    // records are kept. Types read later are still counted, with none kept, and
                    // remaining 0 keeps nothing.
                    if (records.size < remaining) {
                        records += recordJson(type, record)
                    }
                }
                pageToken = page.pageToken
            } while (pageToken != null)
        }
        return Result(records, counts)
    }

    /** The keys every record has (recordType, externalRecordId, observedAt, ...), and its span or value. */
    private fun recordJson(type: HealthDataType, record: Record): JSONObject {
        val json = JSONObject()
            .put("recordType", type.id)
            .put("externalRecordId", record.metadata.id)
            .put("dataOriginPackageName", record.metadata.dataOrigin.packageName)
            .put("lastModifiedAt", record.metadata.lastModifiedTime.toString())
        // Each of the eight record classes in HealthDataType has a branch here.
        when (record) {
            is ExerciseSessionRecord -> span(json, record.startTime, record.endTime).put("exerciseType", record.exerciseType)
            is SleepSessionRecord -> span(json, record.startTime, record.endTime)
            is StepsRecord -> span(json, record.startTime, record.endTime).put("count", record.count)
            is MenstruationPeriodRecord -> span(json, record.startTime, record.endTime)
            is MenstruationFlowRecord -> json.put("observedAt", record.time.toString()).put("flow", record.flow)
            is RestingHeartRateRecord -> json.put("observedAt", record.time.toString()).put("value", record.beatsPerMinute)
            is HeartRateVariabilityRmssdRecord -> json.put("observedAt", record.time.toString()).put("value", record.heartRateVariabilityMillis)
            is RespiratoryRateRecord -> json.put("observedAt", record.time.toString()).put("value", record.rate)
        }
        return json
    }

    /**
     * observedAt is the span's start, so span records carry it just as point records carry their
     * time.
     */
    private fun span(json: JSONObject, start: Instant, end: Instant): JSONObject =
        json.put("observedAt", start.toString()).put("startedAt", start.toString()).put("endedAt", end.toString())
}
