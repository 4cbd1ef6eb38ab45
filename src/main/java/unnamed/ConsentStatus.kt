package unnamed

import androidx.health.connect.client.records.BloodPressureRecord
import androidx.health.connect.client.records.Record
import com.getcapacitor.JSObject
import java.time.Instant

/** Builds the payloads a history sync sends for Health Connect records. */
object ConsentStatus {
    /** The payload of record. */
    fun recordPayload(record: Record): JSObject = TODO("record payload")

    /** The payload of record's systolic or diastolic value, as metric says. */
    fun recordPayload(record: BloodPressureRecord, metric: MetricType): JSObject =
        TODO("blood pressure payload")

    /** The fields every payload of one record at one time has. */
    fun basePayload(
        recordType: String,
        externalRecordId: String,
        dataOriginPackageName: String,
        time: Instant,
        lastModifiedTime: Instant
    ): JSObject = TODO("base payload")

    /** Runs one Health Connect step of a sync; label names it. */
    suspend fun <T> runStep(label: String, block: suspend () -> T): T = TODO("sync step")
}
