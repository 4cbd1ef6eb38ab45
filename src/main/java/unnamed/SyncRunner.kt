package unnamed

import org.json.JSONArray

/** Runs the phases of one sync run against the server session. */
class SyncRunner(
    val state: SyncState,
    val api: SyncApi,
    val session: SyncSession,
    val stateStore: SyncStateStore,
    val throttle: SyncThrottle
) {
    /** Health Connect as the history read reaches it: the store's, for the run's data types. */
    val client: HealthReadClient
        get() = HealthReadClient(stateStore.health, TokenSource(state.dataTypes))

    /** The checkpoint, under the name the history read uses. */
    val data: SyncState
        get() = state

    suspend fun persist() {
        stateStore.save(state)
    }

    /** Every day, in the run's zone, that the window from start to end touches. */
    fun readSteps(start: java.time.Instant, end: java.time.Instant): Set<java.time.LocalDate> {
        val days = LinkedHashSet<java.time.LocalDate>()
        var day = start.atZone(state.zone).toLocalDate()
        val last = end.minusNanos(1).atZone(state.zone).toLocalDate()
        while (!day.isAfter(last)) {
            days.add(day)
            day = day.plusDays(1)
        }
        return days
    }

    /** Queues the step days read and allowed for upload; the others only count as read. */
    fun commitSteps(days: Set<java.time.LocalDate>, allowed: Set<*>) {
        for (day in days) {
            if (day !in allowed) continue
            state.upserts["steps:$day"] = org.json.JSONObject().put("recordType", "steps_daily").put("date", day.toString())
        }
    }

    /** Queues the page's records for upload, keyed by their Health Connect id. */
    fun loadPage(records: List<androidx.health.connect.client.records.Record>) {
        for (record in records) state.upserts[record.metadata.id] = ConsentStatus.recordPayload(record)
    }

    /** Queues the deletion of type's records that Health Connect no longer returns. */
    fun commitKeys(type: HealthDataType, keys: List<String>) {
        for (key in keys) {
            state.deletions[key] = org.json.JSONObject().put("recordType", type.id).put("externalRecordId", key)
        }
    }

    /** Ends a phase: the pending records and deletions go out, then the state is saved. */
    suspend fun flush() {
        if (state.upserts.isNotEmpty() || state.deletions.isNotEmpty()) {
            throttle.await()
            api.post(
                "/health-records.php",
                session.event("upload")
                    .put("records", JSONArray(state.upserts.values))
                    .put("deletions", JSONArray(state.deletions.values)),
            )
            // Daily step totals have no record id: only the records are known by id.
            stateStore.remember(state.upserts.values.filter { it.has("externalRecordId") }.map { FileHelper.parseRecord(it) })
            state.upserts.clear()
            state.deletions.clear()
        }
        // Pages and seen ids belong to the history phase: a checkpoint past it holds none.
        if (state.phase != SyncPhase.BACKFILL) {
            state.pages.clear()
            state.seen.clear()
        }
        stateStore.save(state)
    }
}
