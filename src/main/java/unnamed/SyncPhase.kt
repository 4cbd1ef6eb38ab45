package unnamed

/** The phases of a sync run, in the order they run; stored by name. */
enum class SyncPhase {
    CURRENT_CHANGES,
    BACKFILL,
    CHANGES,
    FINISH,
    COMPLETE,
}
