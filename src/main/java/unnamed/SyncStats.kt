package unnamed

/** The counts of one sync run: the last change of each record it queued, so a record read again unchanged goes up once. */
class SyncStats {
    @JvmField
    val sent: MutableMap<String, java.time.Instant> = HashMap()
}
