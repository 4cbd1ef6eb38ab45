package unnamed

/** The kind of a sync run; key is its stored and sent name, label names it in a diagnostic. */
enum class SyncKind(@JvmField val key: String, @JvmField val label: String) {
    INITIAL("initial", "initial import"),
    INCREMENTAL("incremental", "incremental sync"),
    RECOVERY("recovery", "recovery import"),
    ;

    companion object {
        @JvmField
        val ENTRIES: List<SyncKind> = entries
    }
}
