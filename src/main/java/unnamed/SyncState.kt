package unnamed

import java.time.Instant
import java.time.ZoneId
import java.util.UUID
import org.json.JSONObject

/**
 * The state of a history sync, saved after each step so that a later run can resume it: the
 * checkpoint EncryptedHealthStore reads back (key, categories, zone, run, kind, window, changes
 * end, phase, last sync, history cursor and window, and the per-type cursors, pages, seen ids,
 * known records and pending refreshes).
 */
data class SyncState(
    @JvmField val sourceId: String,
    @JvmField val dataTypes: List<HealthDataType>,
    @JvmField val zone: ZoneId,
    @JvmField val runId: UUID,
    @JvmField val mode: SyncKind,
    @JvmField val window: TimeWindow,
    @JvmField var updatedAt: Instant,
    @JvmField var phase: SyncPhase,
    @JvmField val backfill: HealthHistoryProgress? = null,
    @JvmField val upserts: MutableMap<String, JSONObject> = LinkedHashMap(),
    @JvmField val deletions: MutableMap<String, JSONObject> = LinkedHashMap(),
    @JvmField val stats: SyncStats = SyncStats(),
    @JvmField val backfillRun: Boolean = false,
    @JvmField var lastSyncAt: Instant? = null,
    @JvmField val knownRecords: MutableMap<HealthDataType, MutableMap<String, Instant>> = LinkedHashMap(),
    @JvmField val cursors: MutableMap<HealthDataType, String> = LinkedHashMap(),
    @JvmField val pages: MutableMap<HealthDataType, PagePhase> = LinkedHashMap(),
    @JvmField val seen: MutableMap<HealthDataType, MutableSet<String>> = LinkedHashMap(),
    @JvmField val pending: HealthPendingRefresh = HealthPendingRefresh(),
) {
    /** The stored form's constructor (defaults is the stored form's mask of empty maps). */
    constructor(
        key: String,
        categories: List<HealthDataType>,
        zone: ZoneId,
        runId: UUID,
        kind: SyncKind,
        window: TimeWindow,
        changesEnd: Instant,
        phase: SyncPhase,
        lastSuccessfulSyncAt: Instant?,
        history: HealthHistoryProgress?,
        historyWindow: Boolean,
        @Suppress("UNUSED_PARAMETER") defaults: Int,
    ) : this(
        key, categories, zone, runId, kind, window, changesEnd, phase, history,
        backfillRun = historyWindow, lastSyncAt = lastSuccessfulSyncAt,
    )

    val lastSuccessfulSyncAt: Instant?
        get() = lastSyncAt

    /** When the last run finished, as the server answered. */
    fun lastRun(): Instant? = lastSyncAt

    val state: SyncPhase
        get() = phase

    val requestedTypes: List<HealthDataType>
        get() = dataTypes

    /**
     * Marks the start of a run. Pages and seen ids belong to the history phase: a run that resumes
     * there keeps them, any other starts without them.
     */
    fun startRun() {
        if (phase == SyncPhase.BACKFILL) return
        pages.clear()
        seen.clear()
    }
}
