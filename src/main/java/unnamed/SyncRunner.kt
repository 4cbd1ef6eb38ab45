package unnamed

/** Runs the phases of one sync run against the server session. */
class SyncRunner(
    val state: SyncState,
    val api: SyncApi,
    val session: SyncSession,
    val stateStore: SyncStateStore,
    val throttle: SyncThrottle
) {
    /** Ends a phase: what is pending goes out and the state is saved. */
    suspend fun flush(): Unit = TODO("phase flush")
}
