package unnamed

/** The account a history sync runs for; id names its files. */
interface SyncAccount {
    val id: String

    fun current(): Any?
}
