package unnamed

import androidx.health.connect.client.records.BloodPressureRecord
import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.records.StepsRecord
import com.getcapacitor.JSObject
import java.time.Instant

/** Builds the payloads a history sync sends for Health Connect records. */
object ConsentStatus {
    /**
     * The payload of record: the base fields, and for a session its span (startedAt, endedAt), for
     * an exercise its type, for steps their count, for heart rate its samples' average. A record
     * type with no payload of its own fails.
     */
    fun recordPayload(record: Record): JSObject {
        val metadata = record.metadata
        fun span(type: String, start: Instant, end: Instant): JSObject =
            basePayload(type, metadata.id, metadata.dataOrigin.packageName, start, metadata.lastModifiedTime)
                .putString("startedAt", start.toString())
                .putString("endedAt", end.toString())
        return when (record) {
            is ExerciseSessionRecord -> span("exercise", record.startTime, record.endTime).putInt("exerciseType", record.exerciseType)
            is SleepSessionRecord -> span("sleep", record.startTime, record.endTime)
            is StepsRecord -> span("steps", record.startTime, record.endTime).putLong("count", record.count)
            is HeartRateRecord -> {
                val samples = record.samples
                require(samples.isNotEmpty()) { "A heart rate record without samples" }
                span("heart_rate", samples.first().time, samples.last().time)
                    .putDouble("value", samples.map { it.beatsPerMinute }.average())
            }
            else -> error("Unsupported imported record")
        }
    }

    /** The payload of record's systolic or diastolic value, as metric says. */
    fun recordPayload(record: BloodPressureRecord, metric: MetricType): JSObject =
        TODO("blood pressure payload")

    /**
     * The fields every payload of one record at one time has: its type, id, source app, the time
     * it was observed at and its last change (ISO instants).
     */
    fun basePayload(
        recordType: String,
        externalRecordId: String,
        dataOriginPackageName: String,
        time: Instant,
        lastModifiedTime: Instant
    ): JSObject = JSObject()
        .putString("recordType", recordType)
        .putString("externalRecordId", externalRecordId)
        .putString("dataOriginPackageName", dataOriginPackageName)
        .putString("observedAt", time.toString())
        .putString("lastModifiedAt", lastModifiedTime.toString())

    /**
     * Runs one Health Connect step of a sync; label names it. Its failure goes on unchanged, so the
     * sync can tell a missing permission or an unreachable service from other failures.
     */
    /** Runs one Health Connect read of a sync, trying it again twice when the service is unreachable. */
    suspend fun <T> retry(label: String, block: suspend () -> T): T {
        var attempt = 0
        while (true) {
            try {
                return runStep(label, block)
            } catch (e: java.io.IOException) {
                if (++attempt >= 3) throw e
            }
        }
    }

    suspend fun <T> runStep(@Suppress("UNUSED_PARAMETER") label: String, block: suspend () -> T): T = block()
}
