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
            state.upserts.clear()
            state.deletions.clear()
        }
        stateStore.save(state)
    }
}
