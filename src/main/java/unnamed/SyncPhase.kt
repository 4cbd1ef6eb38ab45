package unnamed

/** The phases of a sync run, in the order they run; stored by name. */
enum class SyncPhase {
    CURRENT_CHANGES,
    BACKFILL,
    CHANGES,
    FINISH,
    COMPLETE;

    /** FileHelper's names for the page phases: none is a type not read yet, initial every page read. */
    companion object {
        @JvmField val none: PagePhase = UnreadPhase
        @JvmField val initial: PagePhase = ReconcilePhase
    }
}
