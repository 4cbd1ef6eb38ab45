package unnamed

import java.time.Instant
import java.time.ZoneId
import java.util.UUID
import org.json.JSONObject

/** The state of a history sync, saved after each step so that a later run can resume it. */
data class SyncState(
    val sourceId: String,
    val dataTypes: List<HealthDataType>,
    val zone: ZoneId,
    val runId: UUID,
    val mode: SyncKind,
    val window: TimeWindow,
    var updatedAt: Instant,
    var phase: SyncPhase,
    val backfill: HealthHistoryProgress? = null,
    val upserts: MutableMap<String, JSONObject> = LinkedHashMap(),
    val deletions: MutableMap<String, JSONObject> = LinkedHashMap(),
    val stats: SyncStats = SyncStats(),
    val backfillRun: Boolean = false,
    var lastSyncAt: Instant? = null,
    val knownRecords: MutableMap<HealthDataType, MutableMap<String, Instant>> = LinkedHashMap(),
) {
    /** Marks the start of a run. */
    fun startRun(): Unit = TODO("run start")
}
