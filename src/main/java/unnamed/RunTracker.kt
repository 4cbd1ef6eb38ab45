package unnamed

/** Told when a sync run of the given mode starts. */
interface RunTracker {
    fun start(mode: SyncKind)
}
