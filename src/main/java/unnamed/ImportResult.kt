package unnamed

/** What a sync run asks of its caller: nothing more (DONE), or another try later (RETRY). */
enum class ImportResult {
    DONE,
    RETRY,
}
