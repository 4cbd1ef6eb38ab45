package unnamed

/** The kind of a sync run; key is its stored and sent name. */
enum class SyncMode(val key: String) {
    INITIAL("initial"),
    INCREMENTAL("incremental"),
    RECOVERY("recovery"),
}
