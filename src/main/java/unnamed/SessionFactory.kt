package unnamed

/** Opens the server session of one sync run. */
interface SessionFactory {
    fun create(state: SyncState): SyncSession
}
