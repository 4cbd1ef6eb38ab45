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
    /** Health Connect as the history read reaches it: the store's, for the run's data types and the service's origin. */
    val client: HealthReadClient
        get() = HealthReadClient(
            stateStore.builder.dataSource,
            TokenSource(state.dataTypes),
            setOfNotNull(stateStore.builder.filter?.let { androidx.health.connect.client.records.metadata.DataOrigin(it) }),
        )

    /** The checkpoint, under the name the history read uses. */
    val data: SyncState
        get() = state

    /** Sends what the run queued, then saves the state: what a saved checkpoint marks as read has reached the server. */
    suspend fun persist() {
        if (state.upserts.isNotEmpty() || state.deletions.isNotEmpty()) {
            throttle.await()
            api.post(
                "/health-records.php",
                session.event("upload")
                    .put("records", JSONArray(state.upserts.values))
                    .put("deletions", JSONArray(state.deletions.values)),
            )
            stateStore.remember(state.upserts.values.map { FileHelper.parseRecord(it) })
            state.upserts.clear()
            state.deletions.clear()
        }
        stateStore.save(state)
    }

    /** The days, in the run's zone, from start's through the day of end. */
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

    /**
     * Reads the step total of each of days from Health Connect and queues those with steps, and
     * those in replace at zero (their steps were deleted, or the whole window is sent); the other
     * days only count as read.
     */
    suspend fun commitSteps(days: Set<java.time.LocalDate>, replace: Set<*>) {
        if (days.isEmpty()) return
        throttle.await()
        val totals = client.stepTotals(days.min().atStartOfDay(state.zone).toInstant(), days.max().plusDays(1).atStartOfDay(state.zone).toInstant(), state.zone)
        for (day in days) {
            val count = totals[day] ?: 0L
            if (count == 0L && day !in replace) continue
            state.upserts["steps:$day"] = org.json.JSONObject().put("recordType", "steps_daily").put("externalRecordId", "steps:$day")
                .put("dataOriginPackageName", stateStore.builder.filter).put("observedAt", day.atStartOfDay(state.zone).toInstant().toString())
                .put("date", day.toString()).put("count", count)
        }
    }

    /** Queues the page's records for upload, keyed by their Health Connect id, as the session's syncer builds them. */
    @Suppress("UNCHECKED_CAST")
    suspend fun loadPage(records: List<androidx.health.connect.client.records.Record>) {
        val builder = stateStore.builder
        for (record in records) {
            if (state.stats.sent.put(record.metadata.id, record.metadata.lastModifiedTime) == record.metadata.lastModifiedTime) continue
            state.upserts[record.metadata.id] = builder.syncer.buildImportedRecord(record, builder.grantedPermissions as Set<String>, null)
        }
    }

    /** Queues the deletion of type's records that Health Connect no longer returns. */
    fun commitKeys(type: HealthDataType, keys: List<String>) {
        for (key in keys) {
            state.deletions[key] = org.json.JSONObject().put("recordType", type.id).put("externalRecordId", key)
        }
    }

    /** Ends a phase: the pending records and deletions go out, then the state is saved. */
    suspend fun flush() {
        // Pages and seen ids belong to the history phase: a checkpoint past it holds none.
        if (state.phase != SyncPhase.BACKFILL) {
            state.pages.clear()
            state.seen.clear()
        }
        persist()
    }
}
